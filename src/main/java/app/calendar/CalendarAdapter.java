/*
 * Lays out one month as day cells for a seven-column GridView. The constructor shifts the given
 * year and month by monthOffset, then fixes the cell of day 1, the number of days and a cell total
 * that fills whole rows. getCount, getDayLabel, getItem and getView all map a position to a day
 * with the same formula, so cells before day 1 and after the last day carry empty text.
 */
package app.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;

/**
 * The month grid of CalendarDialogFragment: one cell a day, seven a row, Sunday first, blank
 * cells before the first and after the last day of the shown month.
 */
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private CalendarUtils calendarUtils = new CalendarUtils();
	private int shownYear;
	private int shownMonth;
	private int firstPosition; // 1号所在的格子
	private int dayCount; // 当月的天数
	private int cells; // 格子总数，整行

	public CalendarAdapter(Context context, Resources resources, Date today, int monthOffset,
			int dayOffset, int year, int month, int day) {
		this.context = context;
		// 月偏移跨年时进位或借位
		int months = year * 12 + (month - 1) + monthOffset;
		shownYear = Math.floorDiv(months, 12);
		shownMonth = Math.floorMod(months, 12) + 1;
		firstPosition = calendarUtils.firstWeekday(shownYear, shownMonth);
		dayCount = calendarUtils.daysInMonth(calendarUtils.isLeapYear(shownYear), shownMonth);
		// Rounds up to whole rows: day 1 at 5 with 31 days gives (5 + 31 + 6) / 7 * 7 = 42, while
		// day 1 at 0 with 28 days gives exactly 28.
		cells = (firstPosition + dayCount + 6) / 7 * 7;
	}

	public String getYearString() {
		return String.valueOf(shownYear);
	}

	public String getMonthString() {
		return String.valueOf(shownMonth);
	}

	/**
	 * The position of day 1, plus 7.
	 */
	public int getFirstWeekday() {
		return firstPosition + 7;
	}

	/**
	 * The position of the month's last day, plus 7.
	 */
	public int getCellCount() {
		// With day 1 at 5 and 31 days this is 5 + 31 - 1 + 7 = 42.
		return firstPosition + dayCount - 1 + 7;
	}

	/**
	 * The day number of the cell, or "" for a cell outside the month.
	 */
	public String getDayLabel(int position) {
		// Day 1 sits at firstPosition, so with day 1 at 5, position 5 gives "1" and position 4
		// gives day 0, which is blank.
		int day = position - firstPosition + 1;
		if (day < 1 || day > dayCount) {
			return "";
		}
		return String.valueOf(day);
	}

	@Override
	public int getCount() {
		return cells;
	}

	@Override
	public Object getItem(int position) {
		return getDayLabel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is used only if it is a TextView; every property is set again so a
		// reused cell keeps nothing from its earlier position.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 16, 0, 16);
		// With Sunday in the first column, columns 0 and 6 are the weekend and get red text.
		cell.setTextColor(position % 7 == 0 || position % 7 == 6 ? Color.RED : Color.BLACK);
		cell.setText(getDayLabel(position));
		return cell;
	}
}
