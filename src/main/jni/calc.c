/* calc.c - calculator engine of MainUI (standard and scientific screens) and its JNI bridge.
 * Core logic is plain C on static state; the Java_* functions at the end are thin wrappers. */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>

#define MAXS 64
#define MAXT 128
#define PI 3.14159265358979323846
#define ERRTEXT "\xe9\x94\x99\xe8\xaf\xaf"

enum { T_NUM, T_OP, T_LP, T_RP };
typedef struct { int kind, op; double v; } Token;

static const char *opname[] = { "(", "+", "-", "\xc3\x97", "\xc3\xb7", "Mod", "^", "yroot" };
static const int opcode[] = { 0, 196609, 196610, 1245187, 1245188, 1245189, 2293766, 2293767 };

static int mode = 1, fe, err, mem_set;
static double mem, cur;
static int typing, exp_on, exp_neg, last_op, paren_val, paren_tok;
static char ent[40], expd[8];
static double vals[MAXS + 1];
static int ops[MAXS], opt[MAXS]; /* operator number (0 = open paren), token index of each '(' */
static int nv, no, nt;
static Token toks[MAXT];
static char topbuf[4096], botbuf[256];

static void clear_calc(void) {
    cur = 0;
    typing = exp_on = exp_neg = last_op = paren_val = paren_tok = 0;
    nv = no = nt = err = 0;
    ent[0] = expd[0] = 0;
}

static void strip_zeros(char *s, int keep_point) {
    char *e;
    if (!strchr(s, '.')) return;
    e = s + strlen(s) - 1;
    while (*e == '0') *e-- = 0;
    if (*e == '.' && !keep_point) *e = 0;
}

static void fmt(double x, char *out, size_t n) {
    char m[48], *p;
    int e;
    if (x == 0) {
        snprintf(out, n, "%s", fe ? "0.e+0" : "0");
        return;
    }
    snprintf(m, sizeof m, "%.14e", x);
    p = strchr(m, 'e');
    e = atoi(p + 1);
    *p = 0;
    if (fe || e >= 15 || e < -9) {
        strip_zeros(m, 1);
        snprintf(out, n, "%se%c%d", m, e < 0 ? '-' : '+', abs(e));
    } else {
        snprintf(out, n, "%.*f", e >= 14 ? 0 : 14 - e, x);
        strip_zeros(out, 0);
        if (!strcmp(out, "-0")) snprintf(out, n, "0");
    }
}

static int prec(int op) {
    return mode == 2 ? (opcode[op] >> 20) & 15 : 0;
}

/* when full, the oldest quarter of the top line is dropped */
static void add_tok(int kind, int op, double v) {
    int i, k = MAXT / 4;
    if (nt >= MAXT) {
        memmove(toks, toks + k, (MAXT - k) * sizeof *toks);
        nt = MAXT - k;
        for (i = 0; i < no; i++) opt[i] = opt[i] > k ? opt[i] - k : 0;
        paren_tok = paren_tok > k ? paren_tok - k : 0;
    }
    toks[nt].kind = kind;
    toks[nt].op = op;
    toks[nt++].v = v;
}

static double fin(double r) {
    if (!isfinite(r)) err = 1;
    return r;
}

/* ends typing: the entry becomes the current value */
static double take(void) {
    char b[64];
    if (typing) {
        snprintf(b, sizeof b, "%se%s%s", ent, exp_neg ? "-" : "", expd[0] ? expd : "0");
        cur = fin(strtod(b, NULL));
    }
    typing = exp_on = exp_neg = 0;
    expd[0] = 0;
    return cur;
}

/* a new operand replaces the current one (a closed paren group is dropped from the top line) */
static void new_operand(void) {
    if (paren_val) nt = paren_tok;
    paren_val = last_op = 0;
}

static void set_result(double r) {
    new_operand();
    typing = 0;
    cur = fin(r);
}

static double apply(int op, double a, double b) {
    double r = 0;
    switch (op) {
    case 1: case 2:
        r = op == 1 ? a + b : a - b;
        if (fabs(r) < 1e-15 * fmax(fabs(a), fabs(b))) r = 0;
        break;
    case 3: r = a * b; break;
    case 4: if (b == 0) err = 1; else r = a / b; break;
    case 5: if (b == 0) err = 1; else r = fmod(a, b); break;
    case 6: r = pow(a, b); break;
    case 7:
        if (b == 0) err = 1;
        else if (a < 0 && b == floor(b) && fmod(fabs(b), 2) == 1) r = -pow(-a, 1 / b);
        else r = pow(a, 1 / b);
        break;
    }
    return fin(r);
}

static void reduce(void) {
    int op = ops[--no];
    double b = vals[--nv];
    vals[nv - 1] = apply(op, vals[nv - 1], b);
}

static int push_operand(void) {
    double x = take();
    if (err) return 0;
    vals[nv++] = x;
    if (!paren_val) add_tok(T_NUM, 0, x);
    paren_val = 0;
    return 1;
}

static void key_op(int op) {
    if (last_op) {
        no--;
        nt--;
    } else {
        if (nv >= MAXS || no >= MAXS) return;
        if (!push_operand()) return;
    }
    while (no > 0 && ops[no - 1] != 0 && prec(ops[no - 1]) >= prec(op) && !err) reduce();
    if (err) return;
    ops[no++] = op;
    add_tok(T_OP, op, 0);
    cur = vals[nv - 1];
    last_op = 1;
}

static void key_lparen(void) {
    if (mode != 2 || no >= MAXS) return;
    take();
    new_operand();
    opt[no] = nt;
    ops[no++] = 0;
    add_tok(T_LP, 0, 0);
}

static void key_rparen(void) {
    int i = no - 1;
    while (i >= 0 && ops[i] != 0) i--;
    if (mode != 2 || i < 0) return;
    last_op = 0;
    if (!push_operand()) return;
    while (ops[no - 1] != 0 && !err) reduce();
    if (err) return;
    paren_tok = opt[--no];
    cur = vals[--nv];
    add_tok(T_RP, 0, 0);
    paren_val = 1;
}

static void key_equals(void) {
    double x = take();
    if (err) return;
    if (no > 0) {
        vals[nv++] = x;
        while (no > 0 && !err) {
            if (ops[no - 1] == 0) no--;
            else reduce();
        }
        if (err) return;
        cur = vals[0];
    }
    nv = no = nt = 0;
    last_op = paren_val = 0;
}

static void key_percent(void) {
    double x = take();
    if (err) return;
    if (no > 0 && ops[no - 1] != 0) x = vals[nv - 1] * x / 100;
    else x /= 100;
    set_result(x);
}

static double snap(double r) {
    return fabs(r) < 1e-15 ? 0 : r;
}

static double trig(int f, int u, double x) {
    double k = u == 0 ? PI / 180 : u == 2 ? PI / 200 : 1, half = u == 0 ? 180 : 200, a = x;
    if (f >= 3) {
        if (f < 5 && fabs(x) > 1) err = 1;
        return err ? 0 : snap((f == 3 ? asin(x) : f == 4 ? acos(x) : atan(x)) / k);
    }
    if (u != 1) a = fmod(x, 2 * half);
    if (f == 2 && (u == 1 ? fabs(cos(a)) < 1e-15 : fmod(fabs(a), half) == half / 2)) err = 1;
    return err ? 0 : snap(f == 0 ? sin(a * k) : f == 1 ? cos(a * k) : tan(a * k));
}

static double to_dms(double x) {
    double a = fabs(x), t = a * 3600, d, m;
    if (t < 1e9) t = round(t * 1e6) / 1e6;
    d = floor(t / 3600);
    t -= d * 3600;
    m = floor(t / 60);
    t -= m * 60;
    return copysign(d + m / 100 + t / 10000, x);
}

static double to_deg(double x) {
    double a = fabs(x), d = floor(a), f = a - d, m, r;
    if (a < 1e6) f = round(f * 1e8) / 1e4;
    else f *= 1e4;
    m = floor(f / 100);
    r = d + m / 60 + (f - m * 100) / 3600;
    if (r < 1e5) r = round(r * 1e10) / 1e10;
    return copysign(r, x);
}

static void key_func(int i) {
    double x = take(), r = 0;
    int k;
    if (err) return;
    if (i >= 4 && i <= 21) {
        r = trig((i - 4) % 6, (i - 4) / 6, x);
    } else {
        switch (i) {
        case 0: if (x < 0) err = 1; else r = sqrt(x); break;
        case 1: if (x == 0) err = 1; else r = 1 / x; break;
        case 2: if (x <= 0) err = 1; else r = log(x); break;
        case 3: r = trunc(x); break;
        case 22: r = sinh(x); break;
        case 23: r = cosh(x); break;
        case 24: r = tanh(x); break;
        case 25: r = asinh(x); break;
        case 26: if (x < 1) err = 1; else r = acosh(x); break;
        case 27: if (fabs(x) >= 1) err = 1; else r = atanh(x); break;
        case 28: r = x * x; break;
        case 29:
            if (x < 0 || x != floor(x) || x > 170) err = 1;
            for (r = 1, k = 2; !err && k <= (int)x; k++) r *= k;
            break;
        case 30: r = to_dms(x); break;
        case 31: r = x * x * x; break;
        case 32: r = cbrt(x); break;
        case 33: if (x <= 0) err = 1; else r = log10(x); break;
        case 34: r = pow(10, x); break;
        case 35: r = exp(x); break;
        case 36: r = x - trunc(x); break;
        case 37: r = to_deg(x); break;
        default: return;
        }
    }
    if (!err) set_result(r);
}

static void key_digit(int d) {
    size_t n;
    const char *p;
    int sig = 0, seen = 0;
    if (!typing) {
        new_operand();
        strcpy(ent, "0");
        typing = 1;
    }
    if (exp_on) {
        n = strlen(expd);
        if ((n == 0 && d == 0) || n >= 3) return;
        expd[n] = (char)('0' + d);
        expd[n + 1] = 0;
        return;
    }
    if (!strcmp(ent, "0")) {
        ent[0] = (char)('0' + d);
        return;
    }
    p = ent + (ent[0] == '-');
    if (*p == '0') p++;
    for (; *p; p++) {
        if (*p >= '1' && *p <= '9') seen = 1;
        if (seen && *p >= '0' && *p <= '9') sig++;
    }
    n = strlen(ent);
    if (sig >= 15 || n >= 32) return;
    ent[n] = (char)('0' + d);
    ent[n + 1] = 0;
}

static void key_point(void) {
    size_t n = strlen(ent);
    if (!typing) {
        new_operand();
        strcpy(ent, "0.");
        typing = 1;
    } else if (!exp_on && !strchr(ent, '.') && n < 32) {
        strcpy(ent + n, ".");
    }
}

static void key_exp(void) {
    char b[40], *e;
    if (exp_on) return;
    if (!typing) {
        fmt(cur, b, sizeof b);
        new_operand();
        e = strchr(b, 'e');
        if (e) {
            *e = 0;
            exp_neg = e[1] == '-';
            snprintf(expd, sizeof expd, "%s", strcmp(e + 2, "0") ? e + 2 : "");
        }
        snprintf(ent, sizeof ent, "%s", b);
        typing = 1;
    }
    exp_on = 1;
}

static void key_back(void) {
    size_t n;
    if (!typing) return;
    if (exp_on) {
        n = strlen(expd);
        if (n) expd[n - 1] = 0;
        else exp_on = exp_neg = 0;
        return;
    }
    n = strlen(ent);
    if (n) ent[n - 1] = 0;
    if (!ent[0] || !strcmp(ent, "-") || !strcmp(ent, "-0")) strcpy(ent, "0");
}

static void key_negate(void) {
    if (!typing) {
        set_result(-cur);
    } else if (exp_on) {
        exp_neg = !exp_neg;
    } else if (ent[0] == '-') {
        memmove(ent, ent + 1, strlen(ent));
    } else if (strcmp(ent, "0") && strlen(ent) < sizeof ent - 1) {
        memmove(ent + 1, ent, strlen(ent) + 1);
        ent[0] = '-';
    }
}

static void key_memory(int k) {
    double x;
    if (k == 0) {
        mem = 0;
        mem_set = 0;
    } else if (k == 1) {
        set_result(mem);
    } else {
        x = take();
        if (err) return;
        x = k == 2 ? x : k == 3 ? mem + x : mem - x;
        if (!isfinite(x)) {
            err = 1;
        } else {
            mem = x;
            mem_set = 1;
        }
    }
}

static void calc_key(int code) {
    int i;
    if (err) {
        clear_calc();
        if (code == 458753 || code == 458754) return;
    }
    if (code == 0) key_equals();
    else if (code >= 65536 && code <= 65545) key_digit(code - 65536);
    else if (code == 65546) key_point();
    else if (code == 131072) key_lparen();
    else if (code == 131073) key_rparen();
    else if (code >= 262144 && code <= 262181) key_func(code - 262144);
    else if (code == 327680) key_percent();
    else if (code == 327681) key_negate();
    else if (code == 327682) fe = !fe;
    else if (code == 327683) key_exp();
    else if (code >= 393216 && code <= 393220) key_memory(code - 393216);
    else if (code == 458752) key_back();
    else if (code == 458753) { typing = 0; new_operand(); cur = 0; exp_on = exp_neg = 0; expd[0] = 0; }
    else if (code == 458754) clear_calc();
    else if (code == 524288) set_result(PI);
    else {
        for (i = 1; i <= 7; i++)
            if (opcode[i] == code) key_op(i);
    }
    if (err) {
        clear_calc();
        err = 1;
    }
}

static void calc_init(void) {
    clear_calc();
    fe = 0;
}

static void calc_init_data(void) {
    calc_init();
    mem = 0;
    mem_set = 0;
}

static void calc_set_mode(int m) {
    if (m != 1 && m != 2) return;
    mode = m;
    calc_init();
}

static const char *calc_top(void) {
    char num[64];
    size_t len = 0;
    int i;
    topbuf[0] = 0;
    for (i = 0; i < nt && !err; i++) {
        const char *s = toks[i].kind == T_OP ? opname[toks[i].op] : toks[i].kind == T_LP ? "(" : ")";
        if (toks[i].kind == T_NUM) {
            fmt(toks[i].v, num, sizeof num);
            s = num;
        }
        if (len + strlen(s) + 2 >= sizeof topbuf) break;
        len += (size_t)snprintf(topbuf + len, sizeof topbuf - len, "%s%s", i ? " " : "", s);
    }
    return topbuf;
}

static const char *calc_bottom(void) {
    if (err) return ERRTEXT;
    if (!typing) fmt(cur, botbuf, sizeof botbuf);
    else if (exp_on) snprintf(botbuf, sizeof botbuf, "%s%se%c%s", ent, strchr(ent, '.') ? "" : ".",
                              exp_neg ? '-' : '+', expd[0] ? expd : "0");
    else snprintf(botbuf, sizeof botbuf, "%s", ent);
    return botbuf;
}

static const char *calc_bottom_left(void) {
    return mem_set ? "M" : "";
}

JNIEXPORT void JNICALL Java_net_telvinia_play_calculator_MainUI_InitData(JNIEnv *env, jobject thiz) {
    calc_init_data();
}

JNIEXPORT void JNICALL Java_net_telvinia_play_calculator_MainUI_Init(JNIEnv *env, jobject thiz) {
    calc_init();
}

JNIEXPORT void JNICALL Java_net_telvinia_play_calculator_MainUI_SetMode(JNIEnv *env, jobject thiz, jint m) {
    calc_set_mode((int)m);
}

JNIEXPORT void JNICALL Java_net_telvinia_play_calculator_MainUI_OnBnClicked(JNIEnv *env, jobject thiz, jint code) {
    calc_key((int)code);
}

JNIEXPORT jstring JNICALL Java_net_telvinia_play_calculator_MainUI_DisplayTOP(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, calc_top());
}

JNIEXPORT jstring JNICALL Java_net_telvinia_play_calculator_MainUI_DisplayBOTTOMLEFT(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, calc_bottom_left());
}

JNIEXPORT jstring JNICALL Java_net_telvinia_play_calculator_MainUI_DisplayBOTTOM(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, calc_bottom());
}
