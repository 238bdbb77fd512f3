/* Date arithmetic of MainUI's native methods: difference, day count, add and subtract.
 * Results are read back through GetY, GetM, GetW and GetD. */
#include <jni.h>

static int res_y, res_m, res_w, res_d;

static int is_leap(long long y) {
    return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
}

static int month_days(long long y, int m) {
    static const int days[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    return m == 2 && is_leap(y) ? 29 : days[m - 1];
}

/* Days since 1970-01-01 in the proleptic Gregorian calendar. */
static long long to_serial(long long y, int m, int d) {
    y -= m <= 2;
    long long era = (y >= 0 ? y : y - 399) / 400;
    long long yoe = y - era * 400;
    long long doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
    long long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
    return era * 146097 + doe - 719468;
}

static void from_serial(long long z, long long *y, int *m, int *d) {
    z += 719468;
    long long era = (z >= 0 ? z : z - 146096) / 146097;
    long long doe = z - era * 146097;
    long long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
    long long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
    long long mp = (5 * doy + 2) / 153;
    *d = (int) (doy - (153 * mp + 2) / 5 + 1);
    *m = (int) (mp < 10 ? mp + 3 : mp - 9);
    *y = yoe + era * 400 + (*m <= 2);
}

/* The date moved by whole months, the day kept or put back to the month's last day. */
static void add_months(long long *y, int *m, int *d, long long months) {
    long long total = *y * 12 + (*m - 1) + months;
    long long q = total >= 0 ? total / 12 : (total - 11) / 12;
    *y = q;
    *m = (int) (total - q * 12) + 1;
    if (*d > month_days(*y, *m)) {
        *d = month_days(*y, *m);
    }
}

static void move_date(long long y, int m, int d, long long years, long long months, long long days) {
    add_months(&y, &m, &d, years * 12 + months);
    from_serial(to_serial(y, m, d) + days, &y, &m, &d);
    res_y = (int) y;
    res_m = m;
    res_w = 0;
    res_d = d;
}

JNIEXPORT void JNICALL Java_net_telvinia_play_calculator_MainUI_Diff(JNIEnv *env, jobject thiz,
        jint y1, jint m1, jint w1, jint d1, jint y2, jint m2, jint w2, jint d2,
        jint a1, jint a2, jint a3, jint a4) {
    long long from = to_serial(y1, m1, d1), to = to_serial(y2, m2, d2);
    long long ya = y1, yb = y2;
    int ma = m1, da = d1, mb = m2;
    if (from > to) {
        long long t = from; from = to; to = t;
        ya = y2; ma = m2; da = d2; yb = y1; mb = m1;
    }
    long long months = (yb - ya) * 12 + (mb - ma);
    long long y = ya;
    int m = ma, d = da;
    add_months(&y, &m, &d, months);
    if (to_serial(y, m, d) > to) {
        months--;
        y = ya; m = ma; d = da;
        add_months(&y, &m, &d, months);
    }
    long long days = to - to_serial(y, m, d);
    res_y = (int) (months / 12);
    res_m = (int) (months % 12);
    res_w = (int) (days / 7);
    res_d = (int) (days % 7);
}

JNIEXPORT jint JNICALL Java_net_telvinia_play_calculator_MainUI_DateDiff(JNIEnv *env, jobject thiz,
        jint y1, jint m1, jint d1, jint y2, jint m2, jint d2) {
    long long days = to_serial(y2, m2, d2) - to_serial(y1, m1, d1);
    return (jint) (days < 0 ? -days : days);
}

JNIEXPORT void JNICALL Java_net_telvinia_play_calculator_MainUI_DateAddDate(JNIEnv *env, jobject thiz,
        jint y, jint m, jint d, jint years, jint months, jint days, jint a1, jint a2, jint a3) {
    move_date(y, m, d, years, months, days);
}

JNIEXPORT void JNICALL Java_net_telvinia_play_calculator_MainUI_DateSubDate(JNIEnv *env, jobject thiz,
        jint y, jint m, jint d, jint years, jint months, jint days, jint a1, jint a2, jint a3) {
    move_date(y, m, d, -(long long) years, -(long long) months, -(long long) days);
}

JNIEXPORT jint JNICALL Java_net_telvinia_play_calculator_MainUI_GetY(JNIEnv *env, jobject thiz) {
    return res_y;
}

JNIEXPORT jint JNICALL Java_net_telvinia_play_calculator_MainUI_GetM(JNIEnv *env, jobject thiz) {
    return res_m;
}

JNIEXPORT jint JNICALL Java_net_telvinia_play_calculator_MainUI_GetW(JNIEnv *env, jobject thiz) {
    return res_w;
}

JNIEXPORT jint JNICALL Java_net_telvinia_play_calculator_MainUI_GetD(JNIEnv *env, jobject thiz) {
    return res_d;
}
