/* Unit conversion of MainUI's native UnitCalculate. Categories and units are in the order of
 * UnitData.getCategories() and UnitData.loadUnits(); each unit is given in the category's base
 * unit (W, rad, m², J, s, m/s, L, -, Pa, m, kg). */
#include <jni.h>

#define LEN(a) ((int) (sizeof(a) / sizeof((a)[0])))
#define INCH 0.0254
#define FOOT 0.3048
#define PI 3.14159265358979323846

static const double power[] = {1055.05585262 / 60, 745.69987158227022, 1000, 1, 1.3558179483314004 / 60};
static const double angle[] = {1, PI / 180, PI / 200};
static const double area[] = {1e4, 1e6, 1e-6, 1e-4, 0.83612736, 1, FOOT * FOOT, INCH * INCH,
                              2589988.110336, 10000.0 / 15};
static const double energy[] = {1.602176634e-19, 1, 4.184, 1000, 4184, 1.3558179483314004, 1055.05585262};
static const double time_[] = {60, 1e-3, 1, 86400, 1e-6, 3600, 604800};
static const double speed[] = {1852.0 / 3600, 340.3, 0.01, 1, FOOT, 1 / 3.6, 1609.344 / 3600};
static const double volume[] = {3.785411784, 4.54609, 0.946352946, 1.1365225, 1e-3, 764.554857984, 1000,
                                28.316846592, 0.016387064, 0.473176473, 0.56826125, 1,
                                0.0295735295625, 0.0284130625};
static const double pressure[] = {6894.757293168361, 101325, 133.322387415, 1e5, 1, 1000};
static const double length[] = {INCH / 6, 1e-10, 5.0292, 1000, 1852, 1e-3, 9 * INCH, 0.01, 20.1168,
                                7.92 * INCH, 0.9144, 1, 1e-9, 6 * FOOT, 1e-6, FOOT, INCH, 1609.344,
                                4 * INCH, 500, 10.0 / 3, 1.0 / 3, 1.0 / 30, 1.0 / 300, 1.0 / 3000,
                                1.0 / 30000};
static const double mass[] = {0.028349523125, 0.1, 0.45359237, 907.18474, 1000, 1e-4, 1e-6, 1e-3, 2e-4,
                              1e-5, 1, 0.01, 6.35029318, 1016.0469088, 0.5, 0.05, 0.005, 50};

static const double *factors[] = {power, angle, area, energy, time_, speed, volume, NULL, pressure,
                                  length, mass};
static const int counts[] = {LEN(power), LEN(angle), LEN(area), LEN(energy), LEN(time_), LEN(speed),
                             LEN(volume), 3, LEN(pressure), LEN(length), LEN(mass)};

/* 华氏度, 开尔文温标, 摄氏度, through kelvin */
static double to_kelvin(int unit, double v) {
    return unit == 0 ? (v - 32) * 5 / 9 + 273.15 : unit == 1 ? v : v + 273.15;
}

static double from_kelvin(int unit, double k) {
    return unit == 0 ? (k - 273.15) * 9 / 5 + 32 : unit == 1 ? k : k - 273.15;
}

static double unit_convert(int category, int from, int to, double value) {
    if (category < 0 || category >= LEN(counts) || from < 0 || to < 0
            || from >= counts[category] || to >= counts[category]) {
        return 0;
    }
    if (factors[category] == NULL) {
        return from_kelvin(to, to_kelvin(from, value));
    }
    return value * factors[category][from] / factors[category][to];
}

JNIEXPORT jdouble JNICALL Java_net_telvinia_play_calculator_MainUI_UnitCalculate(JNIEnv *env, jobject thiz,
        jint category, jint from, jint to, jdouble value, jdouble extra) {
    return unit_convert(category, from, to, value);
}
