/*
 * Presses the standard and scientific calculator keys and checks what the display TextViews show.
 * type turns characters into key presses through the DIGITS and CHAR_IDS tables, clicks other ids
 * directly, and falls back to the scientific keypad's function popup for ids not on the given
 * screen; it returns the main display text. Each test starts from a fresh launch. sci switches
 * from the standard screen by its icon and waits until the scientific fragment is visible.
 */
package net.telvinia.play.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * Indexed by digit value through DIGITS[c - '0'], so the ids must run in order from zero to
     * nine.
     */
    private static final int[] DIGITS = {R.id.zero, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.qi, R.id.ba, R.id.jiu};
    /**
     * Parallel to CHAR_IDS: a character's index here picks its key, e.g. '=' is at index 5, which
     * maps to R.id.dengyu.
     */
    private static final String CHARS = ".+-*/=()";
    private static final int[] CHAR_IDS = {R.id.dian, R.id.jia, R.id.jian, R.id.xing, R.id.chu,
            R.id.dengyu, R.id.zuokuohao, R.id.youkuohao};
    private MainUI main;

    @Before
    public void setUp() throws Exception {
        AppHost.serve(null);
        // angleMode is static, so it is reset before each launch; otherwise a unit chosen in an
        // earlier test would carry over.
        KeypadFragment.angleMode = R.id.du;
        main = AppHost.launch().get();
    }

    // Strings are typed key by key; ids not on the screen are pressed in the function popup.
    private String type(View root, Object... keys) {
        for (Object k : keys) {
            if (k instanceof String) {
                for (char c : ((String) k).toCharArray()) {
                    // Any character missing from CHARS is taken as a digit; a letter would index
                    // outside DIGITS and throw.
                    int i = CHARS.indexOf(c);
                    root.findViewById(i < 0 ? DIGITS[c - '0'] : CHAR_IDS[i]).performClick();
                }
            } else if (root.findViewById((Integer) k) != null) {
                root.findViewById((Integer) k).performClick();
            } else {
                // The popup path always uses the scientific fragment, so an id missing from the
                // standard screen ends up here too. Clicking a function must also close the popup.
                KeypadFragment kf = main.workFragment;
                root.findViewById(R.id.more).performClick();
                assertTrue(kf.functionPopup.isShowing());
                kf.functionPopup.getContentView().findViewById((Integer) k).performClick();
                assertFalse(kf.functionPopup.isShowing());
            }
        }
        // R.id.msgright is read after all keys, and every test treats it as the main display.
        return text(root, R.id.msgright);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View std() {
        return main.normalFragment.getView();
    }

    private View sci() throws Exception {
        // Clicks the icon on the standard screen, so this assumes that screen is showing when
        // called.
        std().findViewById(R.id.kexue).performClick();
        AppHost.await(() -> main.workFragment.isVisible());
        return main.workFragment.getView();
    }

    @Test
    public void standardScreenComputesLeftToRight() {
        View v = std();
        assertEquals("12", type(v, "12+"));
        assertEquals("12 +", text(v, R.id.msgtop));
        assertEquals("19", type(v, "7="));
        assertEquals("", text(v, R.id.msgtop));
        // Left to right: 2 + 3 = 5 first, then 5 * 4 = 20; the scientific screen gives 14 for the
        // same keys.
        assertEquals("20", type(v, "2+3*4="));
        // Entry is grouped in thousands with commas as it is typed.
        assertEquals("1,234,567", type(v, "1234567"));
    }

    @Test
    public void scientificScreenUsesPrecedenceParenthesesAndPopup() throws Exception {
        View v = sci();
        assertEquals("14", type(v, "2+3*4="));
        // A closing parenthesis shows the bracket's value at once, and the top line keeps the
        // bracket, with * shown as ×.
        assertEquals("5", type(v, "(2+3)"));
        type(v, "*");
        assertEquals("( 2 + 3 ) ×", text(v, R.id.msgtop));
        assertEquals("20", type(v, "4="));
        // Degrees are in force from setUp, so sin 30 = 0.5; R.id.hudu then switches to radians, so
        // sin(π/2) = 1.
        assertEquals("0.5", type(v, "30", R.id.Sin));
        assertEquals("1", type(v, R.id.hudu, R.id.pai, "/2=", R.id.Sin));
        assertEquals("1", type(v, "0", R.id.cosh));
    }

    @Test
    public void switchingScreensSetsModeAndDisablesPercent() throws Exception {
        View s = sci();
        // The percent key is disabled on the scientific screen and enabled again on the standard
        // one.
        assertFalse(s.findViewById(R.id.baifenhao).isEnabled());
        s.findViewById(R.id.bianzhuan_work).performClick();
        AppHost.await(() -> main.normalFragment.isVisible());
        assertTrue(std().findViewById(R.id.baifenhao).isEnabled());
        assertEquals("20", type(std(), "2+3*4="));
        assertEquals("14", type(sci(), "2+3*4="));
    }

    @Test
    public void precedenceOfPowersModAndOpenParentheses() throws Exception {
        View v = sci();
        // R.id.x_Y binds tighter than *, so 2 * 3² = 18; R.id.Mod binds tighter than -, so 10 - (7
        // mod 4) = 7; 27 with R.id.y_x and 3 gives 3.
        assertEquals("18", type(v, "2*3", R.id.x_Y, "2="));
        assertEquals("7", type(v, "10-7", R.id.Mod, "4="));
        assertEquals("3", type(v, "27", R.id.y_x, "3="));
        // A second operator replaces the first, so 2 + * 3 is 2 * 3; = closes the open brackets,
        // so (2+3*(4 gives 14.
        assertEquals("6", type(v, "2+*3="));
        assertEquals("14", type(v, "(2+3*(4="));
    }

    @Test
    public void entryEditingAndStandardFunctions() {
        View v = std();
        // The second point is ignored. Each R.id.zuojiantou press drops one entered character, and
        // removing the last one leaves 0.
        assertEquals("1.5", type(v, "1..5"));
        assertEquals("1", type(v, R.id.zuojiantou, R.id.zuojiantou));
        assertEquals("0", type(v, R.id.zuojiantou));
        assertEquals("9", type(v, "5+3", R.id.CE, "4="));
        type(v, "5+*");
        // The operator replaced after 5 + shows in the top line as "5 ×", and 5 × 3 = 15.
        assertEquals("5 ×", text(v, R.id.msgtop));
        assertEquals("15", type(v, "3="));
        assertEquals("0", type(v, "5+3", R.id.C));
        assertEquals("", text(v, R.id.msgtop));
        assertEquals("2", type(v, "2="));
        // R.id.jiajian flips the sign of the entry each time it is pressed.
        assertEquals("-5", type(v, "5", R.id.jiajian));
        assertEquals("5", type(v, R.id.jiajian));
        // R.id.genhao applies to the current entry only: 2 + √9 = 5; R.id.fenshu on 4 gives 0.25.
        assertEquals("5", type(v, R.id.C, "2+9", R.id.genhao, "="));
        assertEquals("0.25", type(v, "4", R.id.fenshu));
        // R.id.baifenhao takes the entry as a percent of the first operand: 10% of 50 is 5, and 50
        // + 5 = 55.
        assertEquals("55", type(v, "50+10", R.id.baifenhao, "="));
    }

    @Test
    public void anglesFollowTheChosenUnit() throws Exception {
        View v = sci();
        // cos 90° and sin 180° show exactly 0, and tan 90° shows the error text.
        assertEquals("0", type(v, "90", R.id.Cos));
        assertEquals("0", type(v, "180", R.id.Sin));
        assertEquals("30", type(v, "0.5", R.id.Sin_1));
        assertEquals("错误", type(v, "90", R.id.tan));
        // In R.id.tidu units 100 is a right angle, so sin gives 1 and the inverse cosine of 0
        // gives 100; in radians the inverse tangent of 1 is π/4.
        assertEquals("1", type(v, R.id.tidu, "100", R.id.Sin));
        assertEquals("100", type(v, "0", R.id.cos_1));
        assertEquals("0.785398163397448", type(v, R.id.hudu, "1", R.id.tan_1));
    }

    @Test
    public void scientificFunctions() throws Exception {
        View v = sci();
        assertEquals("120", type(v, "5", R.id.n));
        // log of 1000 is 3, and R.id.x10 on 3 gives 1,000 with grouping.
        assertEquals("3", type(v, "1000", R.id.log));
        assertEquals("1,000", type(v, "3", R.id.x10));
        assertEquals("1", type(v, "1", R.id.ex, R.id.In));
        assertEquals("3", type(v, "27", R.id.genx));
        assertEquals("9", type(v, "3", R.id.x2));
        assertEquals("-8", type(v, "2", R.id.jiajian, R.id.x3));
        // R.id.Int cuts toward zero, so -2.75 gives -2, and R.id.Sin_1Frac on 2.75 keeps 0.75.
        assertEquals("-2", type(v, "2.75", R.id.jiajian, R.id.Int));
        assertEquals("0.75", type(v, "2.75", R.id.Sin_1Frac));
        // 2.5 becomes 2.3 under R.id.dms, since half a unit is 30 sixtieths, and R.id.deg turns it
        // back into 2.5.
        assertEquals("2.3", type(v, "2.5", R.id.dms));
        assertEquals("2.5", type(v, R.id.deg));
        // π is shown to 15 significant digits.
        assertEquals("3.14159265358979", type(v, R.id.pai));
        // The hyperbolic functions and their inverses round-trip, and the inverse of cosh at 1 is
        // 0.
        assertEquals("1", type(v, "1", R.id.sinh, R.id.sinh_1));
        assertEquals("0.5", type(v, "0.5", R.id.tanh_1, R.id.tanh));
        assertEquals("0", type(v, "1", R.id.cosh_1));
    }

    @Test
    public void memoryOutlivesClearUntilLaunch() throws Exception {
        View v = std();
        type(v, "5", R.id.MS);
        assertEquals("M", text(v, R.id.msgleft));
        assertEquals("5", type(v, R.id.C, R.id.MR));
        // The entry is added to and subtracted from memory: 5 + 3 = 8, then 8 - 2 = 6.
        assertEquals("8", type(v, "3", R.id.M_jia, R.id.MR));
        assertEquals("6", type(v, "2", R.id.M_jian, R.id.MR));
        assertEquals("0", type(v, R.id.MC, R.id.MR));
        assertEquals("", text(v, R.id.msgleft));
        type(v, "4", R.id.MS);
        // A new launch gets a fresh activity whose memory and left message start empty, even
        // though 4 was stored before.
        main = AppHost.launch().get();
        assertEquals("", text(std(), R.id.msgleft));
        assertEquals("0", type(std(), R.id.MR));
    }

    @Test
    public void exponentEntryAndDisplayForm() throws Exception {
        View v = sci();
        // After R.id.Exp the sign key flips the exponent, not the mantissa, so 1.e+3 becomes
        // 1.e-3, which = shows as 0.001.
        assertEquals("1.e+3", type(v, "1", R.id.Exp, "3"));
        assertEquals("1.e-3", type(v, R.id.jiajian));
        assertEquals("0.001", type(v, "="));
        assertEquals("1,000", type(v, "1", R.id.Exp, "3="));
        // 1e3 is shown plainly, but 1e20 stays in exponent form.
        assertEquals("1.e+20", type(v, "1", R.id.Exp, "20="));
        // R.id.F_E toggles exponent form for a result, and a small enough result such as
        // 0.00000015 takes exponent form on its own.
        assertEquals("1.5e+3", type(v, "1500=", R.id.F_E));
        assertEquals("1.5e-7", type(v, "0.00000015="));
        assertEquals("0.00000015", type(v, R.id.F_E));
        assertEquals("1,500", type(v, "1500="));
        // 0.1 + 0.2 is not exactly 0.3 as a double, yet 0.3 is displayed, so results are rounded
        // before display.
        assertEquals("0.3", type(v, "0.1+0.2="));
    }

    @Test
    public void errorsShowAndNextKeyStartsAfresh() throws Exception {
        View v = std();
        // After an error the next digit starts a new entry, and the top line is cleared.
        assertEquals("错误", type(v, "1/0="));
        assertEquals("7", type(v, "7"));
        assertEquals("", text(v, R.id.msgtop));
        // The square root of -4 is an error too, as is the log of 0 on the scientific screen.
        assertEquals("错误", type(v, "4", R.id.jiajian, R.id.genhao));
        assertEquals("0", type(v, R.id.CE));
        View s = sci();
        assertEquals("错误", type(s, "0", R.id.log));
        assertEquals("错误", type(s, "2.5", R.id.n));
    }

    @Test
    public void negativeNumbersGroupThousandsAfterTheSign() {
        View v = std();
        // The minus sign goes before the grouped digits, and the fraction part is not grouped.
        assertEquals("-123", type(v, "123", R.id.jiajian));
        assertEquals("-1,234,567", type(v, R.id.C, "1234567", R.id.jiajian));
        assertEquals("-1,234.5", type(v, R.id.C, "1234.5", R.id.jiajian));
    }
}
