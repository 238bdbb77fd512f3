/*
 * Exercises the unit conversion screen. pick selects a spinner entry by its listed name and idles
 * the looper so the selection callback runs; type fills the input field; convert chooses the
 * category, then the source and target units, types a value and clicks the convert button. Results
 * are read back as text from the output field, and near compares them as doubles. One test calls
 * MainUI.UnitCalculate directly with indices outside the lists.
 */
package net.telvinia.play.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    private MainUI main;
    private View root;

    @Before
    public void openUnitScreen() throws Exception {
        AppHost.serve(null);
        main = AppHost.launch().get();
        main.normalFragment.getView().findViewById(R.id.danweihuansuan).performClick();
        AppHost.await(() -> main.unitFragment != null && main.unitFragment.isVisible());
        root = main.unitFragment.getView();
    }

    /**
     * Scans every entry and keeps the last match; the assertion names the unit, so a renamed entry
     * fails with a readable message.
     */
    private void pick(int spinnerId, String name) {
        Spinner spinner = root.findViewById(spinnerId);
        int position = -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                position = i;
            }
        }
        assertTrue(name + " listed", position >= 0);
        spinner.setSelection(position);
        // Idling the main looper lets the spinner's selection callback run before the next step
        // reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String value) {
        ((EditText) root.findViewById(R.id.zhuan1)).setText(value);
    }

    private String result() {
        return ((EditText) root.findViewById(R.id.zhuan2)).getText().toString();
    }

    private String convert(String category, String from, String to, String value) {
        // The category is picked first so that the unit names looked up next belong to its lists.
        pick(R.id.sp1, category);
        pick(R.id.sp2, from);
        pick(R.id.sp3, to);
        type(value);
        root.findViewById(R.id.jisuanconver).performClick();
        return result();
    }

    @Test
    public void kilometresToMetres() {
        assertEquals("2500.0", convert("长度", "公里", "米", "2.5"));
    }

    @Test
    public void unitSpinnersConvertAtOnce() {
        pick(R.id.sp1, "长度");
        type("3");
        pick(R.id.sp2, "英里");
        pick(R.id.sp3, "公里");
        // Changing a unit spinner recomputes without the button: 3 英里 gives 4.828 公里, and
        // switching the source to 杆 gives 0.0150876.
        assertEquals(4.828, Double.parseDouble(result()), 1e-9);
        pick(R.id.sp2, "杆");
        assertEquals(0.0150876, Double.parseDouble(result()), 1e-9);
    }

    @Test
    public void emptyFieldOrLonePointLeavesResultAndCategoryChangeClearsIt() {
        convert("长度", "公里", "米", "2.5");
        // An empty field or a lone point leaves the last result through unit changes, while a new
        // category clears it.
        for (String none : new String[]{"", "."}) {
            type(none);
            pick(R.id.sp3, "厘米");
            pick(R.id.sp2, "英里");
            pick(R.id.sp3, "米");
            pick(R.id.sp2, "公里");
            assertEquals("2500.0", result());
        }
        pick(R.id.sp1, "体积");
        assertEquals("", result());
    }

    @Test
    public void buttonTakesOneOrMoreDigitsAndRejectsTextThatIsNoNumber() {
        assertEquals("5000.0", convert("长度", "公里", "米", "5"));
        assertEquals("-4000.0", convert("长度", "公里", "米", "-4"));
        // Text that does not parse, even a lone minus sign, leaves the previous -4000.0 in place.
        for (String bad : new String[]{"abc", "1a5", "-"}) {
            type(bad);
            root.findViewById(R.id.jisuanconver).performClick();
            assertEquals(bad, "-4000.0", result());
        }
    }

    /**
     * The tolerance is 1e-9 absolute up to magnitude 1 and relative above it, e.g. an expected
     * 86400000000 allows a difference of 86.4.
     */
    private static void near(String what, String expected, String actual) {
        double e = Double.parseDouble(expected);
        assertEquals(what, e, Double.parseDouble(actual), 1e-9 * Math.max(1, Math.abs(e)));
    }

    @Test
    public void linearFactorsFollowTheListedNames() {
        // Each row holds category, source, target, input and expected output separated by single
        // spaces, so no unit name may contain a space.
        String[] cases = {
                "功率 马力 英尺-磅/分钟 1 33000", "功率 BTU/分钟 瓦特 60 1055.0559", "功率 千瓦 马力 1 1.341",
                "角度 梯度 角度 200 180", "角度 弧度 角度 1 57.2958",
                "面积 平方尺 平方英寸 1 144", "面积 公顷 亩 1 15", "面积 平方英里 平方公里 1 2.59",
                "面积 平方码 平方厘米 1 8361.2736", "面积 平方米 平方毫米 1 1000000",
                "能量 千卡路里 焦耳 1 4184", "能量 英制热量单位 英尺-磅 1 778.1693",
                "能量 千焦耳 卡路里 1 239.0057", "能量 焦耳 电子伏特 1 6.241509074e18",
                "时间 星期 分钟 1 10080", "时间 天 微妙 1 86400000000", "时间 小时 秒 1 3600", "时间 秒 毫秒 1 1000",
                "速率 马赫（在标准大气压下） 每小时公里数 1 1225.08", "速率 节数 每小时英里数 100 115.0779",
                "速率 每秒英尺数 每秒厘米数 1 30.48", "速率 每秒米数 每秒厘米数 1 100",
                "体积 立方英尺 立方英寸 1 1728", "体积 加仑（美制） 液量盎司（美制） 1 128",
                "体积 加仑（英制） 液量盎司（英制） 1 160", "体积 立方码 立方米 1 0.7646",
                "体积 夸脱（美制） 品脱（美制） 1 2", "体积 夸脱（英制） 品脱（英制） 1 2", "体积 升 立方厘米 1 1000",
                "压力 大气 毫米汞柱 1 759.9999", "压力 栏 千帕斯卡 1 100", "压力 磅每平方英寸 帕斯卡 1 6894.7573",
                "长度 拓 掌宽 1 18", "长度 虎口 英寸 1 9", "长度 链 令 1 100", "长度 PICA 英寸 6 1",
                "长度 海里 米 1 1852", "长度 埃 纳米 10 1", "长度 杆 码 1 5.5", "长度 英里 英尺 1 5280",
                "长度 公里 毫米 1 1000000", "长度 厘米 微米 1 10000", "长度 里(市制) 丈(市制) 1 150",
                "长度 尺(市制) 寸(市制) 1 10", "长度 分(市制) 毫(市制) 1 100", "长度 厘(市制) 毫米 3 1",
                "质量 石 磅 1 14", "质量 长吨 短吨 1 1.12", "质量 担 斤 1 100", "质量 两 钱 1 10",
                "质量 克 里克 1 100", "质量 盎司 克拉 1 141.7476", "质量 吨 千克 1 1000", "质量 百克 十克 1 10",
                "质量 分克 毫克 1 100",
        };
        for (String row : cases) {
            String[] c = row.split(" ");
            near(row, c[4], convert(c[0], c[1], c[2], c[3]));
        }
    }

    @Test
    public void temperatureOffsets() {
        // Temperatures need offsets, not just factors: -40 is the same on both scales, and 0 开尔文温标
        // is -459.67 华氏度.
        String[] cases = {"摄氏度 华氏度 100 212", "摄氏度 华氏度 -40 -40", "华氏度 摄氏度 212 100", "华氏度 开尔文温标 32 273.15",
                "开尔文温标 华氏度 0 -459.67", "摄氏度 开尔文温标 -273.15 0", "开尔文温标 摄氏度 300 26.85"};
        for (String row : cases) {
            String[] c = row.split(" ");
            near(row, c[3], convert("温度", c[0], c[1], c[2]));
        }
    }

    @Test
    public void indicesOutsideTheListGiveZero() {
        // Each row gives the category, source and target indices, called with value 1; every one
        // returns 0.0, including negative and past-the-end indices.
        int[][] cases = {{7, 3, 0}, {7, 0, -1}, {9, 26, 0}, {10, 0, 18}, {2, -1, 0}, {11, 0, 0}, {-1, 0, 0}};
        for (int[] c : cases) {
            assertEquals(0.0, main.UnitCalculate(c[0], c[1], c[2], 1, 0), 0);
        }
        pick(R.id.sp1, "长度");
        type("2.5");
        pick(R.id.sp2, "英里");
        pick(R.id.sp3, "厘(市制)");
        // After the category changes to 温度, both unit spinners land on position 2 and the output
        // shows the typed 2.5.
        pick(R.id.sp1, "温度");
        assertEquals(2, ((Spinner) root.findViewById(R.id.sp2)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) root.findViewById(R.id.sp3)).getSelectedItemPosition());
        assertEquals("2.5", result());
    }
}
