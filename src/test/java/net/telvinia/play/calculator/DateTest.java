/*
 * Drives the date screen and its calendar picker dialog. pick opens the picker from a date field,
 * steps to the year and then the month with the dialog's buttons, clicks the day's cell, waits for
 * the dialog to go and checks the field now holds the yyyy-MM-dd text. diff and move build on it
 * for the difference and add/subtract modes. shown parses the month title into year * 12 + month -
 * 1 so that moves compare as integers, and cell finds a day's position through
 * CalendarAdapter.getDayLabel.
 */
package net.telvinia.play.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import app.calendar.CalendarAdapter;
import app.calendar.CalendarDialogFragment;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTest {
    private MainUI main;
    private View root;
    private CalendarDialogFragment picker;

    @Before
    public void openDateScreen() throws Exception {
        AppHost.serve(null);
        main = AppHost.launch().get();
        main.normalFragment.getView().findViewById(R.id.riqijisuan).performClick();
        AppHost.await(() -> main.dateFragment != null && main.dateFragment.isVisible());
        root = main.dateFragment.getView();
    }

    @Test
    public void differenceOfTwoPickedDates() throws Exception {
        // Order does not matter. 2024 is leap, so 2024-01-15 to 2025-01-15 is 366 days, to
        // 2025-03-15 adds 31 + 28 for 425, and 5 more days make 430.
        diff("2024-01-15", "2025-03-20", "1年2月5天", "430天");
        diff("2025-03-20", "2024-01-15", "1年2月5天", "430天");
        diff("2024-01-15", "2024-01-15", "相同日期", "相同日期");
    }

    @Test
    public void addAndSubtract() throws Exception {
        addSubMode();
        // A month added to January 31 ends on the last day of February, the 29th in 2024; empty
        // fields change nothing.
        assertEquals("2024年2月29日", move("2024-01-31", R.id.jia, "", "1", ""));
        assertEquals("2024年3月10日", move("2024-03-20", R.id.jian, "", "", "10"));
        assertEquals("2024年3月20日", move("2024-03-20", R.id.jia, "", "", ""));
    }

    @Test
    public void pickerMovesPicksAndCancels() throws Exception {
        open(R.id.time_begin);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so this matches shown()'s year * 12 + month - 1.
        int now = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        assertEquals(now, shown());
        press(R.id.btn_next_month);
        assertEquals(now + 1, shown());
        press(R.id.btn_prev_month);
        assertEquals(now, shown());
        press(R.id.btn_next_year);
        assertEquals(now + 12, shown());
        press(R.id.btn_prev_year);
        assertEquals(now, shown());
        // Moving 200 pixels left goes forward one month, and moving 200 right goes back.
        swipe(-200);
        assertEquals(now + 1, shown());
        swipe(200);
        assertEquals(now, shown());
        grid().performItemClick(null, cell("1"), 0);
        AppHost.await(() -> !picker.isAdded());
        // Rebuilds the expected field text from the month number, e.g. 24290 gives 2024-03-01.
        assertEquals(String.format("%04d-%02d-01", now / 12, now % 12 + 1), text(R.id.time_begin));
        String end = text(R.id.time_end);
        open(R.id.time_end);
        // Cancel closes the picker and leaves the field as it was.
        press(R.id.cancelBtn);
        AppHost.await(() -> !picker.isAdded());
        assertEquals(end, text(R.id.time_end));
    }

    @Test
    public void differenceRulesMonthEndsLeapYearsCrossingYearsAndOrder() throws Exception {
        // Under a month the span is shown in weeks and days, here 16 = 2 × 7 + 2.
        diff("2023-12-20", "2024-01-05", "2周2天", "16天");
        diff("2024-01-31", "2024-03-01", "1月1天", "30天");
        diff("2024-03-01", "2024-01-31", "1月1天", "30天");
        // 1461 = 4 × 365 + 1 leap day. 2000 divides by 400 and has February 29, so 02-28 to 03-01
        // is 2 days; 1900 does not, so it is 1 day.
        diff("2020-02-29", "2024-02-29", "4年", "1461天");
        diff("2000-02-28", "2000-03-01", "2天", "2天");
        diff("1900-02-28", "1900-03-01", "1天", "1天");
    }

    @Test
    public void addAndSubtractRulesMonthEndsLeapYearsCrossingYearsAndOrder() throws Exception {
        addSubMode();
        assertEquals("2023年2月28日", move("2023-01-31", R.id.jia, "", "1", ""));
        assertEquals("2025年2月28日", move("2024-02-29", R.id.jia, "1", "", ""));
        // 13 months from 2024-01-31 lands in February 2025, which has 28 days.
        assertEquals("2025年2月28日", move("2024-01-31", R.id.jia, "", "13", ""));
        // Months are applied before days: January 30 plus 1 month is February 29, plus 1 day is
        // March 1.
        assertEquals("2024年3月1日", move("2024-01-30", R.id.jia, "", "1", "1"));
        assertEquals("2024年1月4日", move("2023-12-25", R.id.jia, "", "", "10"));
        assertEquals("1900年3月1日", move("1900-02-28", R.id.jia, "", "", "1"));
        assertEquals("2024年2月29日", move("2024-03-31", R.id.jian, "", "1", ""));
        // 2025-03-01 minus 1 year is 2024-03-01, and minus 1 day from that lands on the leap day.
        assertEquals("2024年2月29日", move("2025-03-01", R.id.jian, "1", "", "1"));
        assertEquals("2023年12月26日", move("2024-01-05", R.id.jian, "", "", "10"));
    }

    @Test
    public void pickerCarriesAcrossYearsKnowsLeapYearsAndIgnoresOtherCells() throws Exception {
        String begin = text(R.id.time_begin);
        open(R.id.time_begin);
        goTo(2023, 12);
        press(R.id.btn_next_month);
        // December 2023 plus one month carries into January 2024; two months back and then one
        // year ahead gives November 2024.
        assertEquals(2024 * 12, shown());
        press(R.id.btn_prev_month);
        press(R.id.btn_prev_month);
        press(R.id.btn_next_year);
        assertEquals(2024 * 12 + 10, shown());
        // A 100-pixel move does not change the month, while a 200-pixel move does.
        swipe(-100);
        assertEquals(2024 * 12 + 10, shown());
        goTo(2000, 2);
        // Leap years are told by whether a cell for day 29 exists in February.
        assertTrue(cell("29") >= 0);
        goTo(1900, 2);
        assertEquals(-1, cell("29"));
        goTo(2023, 2);
        assertEquals(-1, cell("29"));
        // Clicking the blank cells just before day 1 and just after day 28 neither closes the
        // dialog nor fills the field.
        grid().performItemClick(null, cell("1") - 1, 0);
        grid().performItemClick(null, cell("28") + 1, 0);
        AppHost.await(() -> true);
        assertTrue(picker.isAdded());
        assertEquals(begin, text(R.id.time_begin));
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void open(int field) throws Exception {
        root.findViewById(field).performClick();
        // datePicker is read only after the click, since the click is what gives the date fragment
        // its picker.
        picker = (CalendarDialogFragment) main.dateFragment.datePicker;
        AppHost.await(() -> picker.isResumed());
    }

    private void press(int id) {
        picker.getView().findViewById(id).performClick();
    }

    private GridView grid() {
        return (GridView) picker.getView().findViewById(R.id.gridview);
    }

    private int shown() {
        // Splitting on 年 or 月 turns "2024年3月" into "2024" and "3", giving 2024 * 12 + 2.
        String[] s = ((TextView) picker.getView().findViewById(R.id.tv_month)).getText().toString().split("[年月]");
        return Integer.parseInt(s[0]) * 12 + Integer.parseInt(s[1]) - 1;
    }

    private void goTo(int year, int month) {
        // The year is set first with the year buttons, then the month, so each loop only has to
        // step in one direction.
        while (shown() / 12 != year) {
            press(shown() / 12 < year ? R.id.btn_next_year : R.id.btn_prev_year);
        }
        while (shown() % 12 + 1 != month) {
            press(shown() % 12 + 1 < month ? R.id.btn_next_month : R.id.btn_prev_month);
        }
    }

    private int cell(String day) {
        CalendarAdapter adapter = (CalendarAdapter) grid().getAdapter();
        for (int p = 0; p < adapter.getCount(); p++) {
            // Compares the text before any point, which for a plain day number is the whole label.
            if (adapter.getDayLabel(p).split("\\.")[0].equals(day)) {
                return p;
            }
        }
        return -1;
    }

    private void swipe(float dx) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The x position goes 300, 300 + dx / 2, 300 + dx at fixed y 100, with the three
            // events 10 ms apart under one down time.
            MotionEvent e = MotionEvent.obtain(1000, 1000 + 10 * i, actions[i], 300 + dx * i / 2, 100, 0);
            grid().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private void pick(int field, String date) throws Exception {
        String[] p = date.split("-");
        open(field);
        goTo(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        // Parsing the day through Integer drops a leading zero, so "05" looks for the label "5".
        grid().performItemClick(null, cell(String.valueOf(Integer.parseInt(p[2]))), 0);
        AppHost.await(() -> !picker.isAdded());
        assertEquals(date, text(field));
    }

    private void diff(String begin, String end, String ymd, String days) throws Exception {
        pick(R.id.time_begin, begin);
        pick(R.id.time_end, end);
        root.findViewById(R.id.jisuan).performClick();
        assertEquals(ymd, text(R.id.time_s));
        assertEquals(days, text(R.id.time_st));
    }

    private void addSubMode() throws Exception {
        ((Spinner) root.findViewById(R.id.calendar_main)).setSelection(1);
        AppHost.await(() -> root.findViewById(R.id.calendar1).isShown());
    }

    private String move(String date, int sign, String years, String months, String days) throws Exception {
        pick(R.id.time, date);
        root.findViewById(sign).performClick();
        ((EditText) root.findViewById(R.id.year)).setText(years);
        ((EditText) root.findViewById(R.id.month)).setText(months);
        ((EditText) root.findViewById(R.id.day)).setText(days);
        root.findViewById(R.id.jisuan).performClick();
        // The result appears in R.id.time_riqi in the form 2024年2月29日.
        return text(R.id.time_riqi);
    }
}
