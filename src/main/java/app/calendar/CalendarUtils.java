/*
 * Calendar arithmetic helpers: leap-year test, month length and weekday of a month's first day,
 * the last two also keeping their latest result in fields.
 */
package app.calendar;

import java.util.Calendar;

public class CalendarUtils {
	private int dayCount = 0;// 当月的天数
	private int weekdayOfFirst = 0;

	/**
	 * 判断是否是闰年
	 */
	public boolean isLeapYear(int year) {
		// 1900 divides by 100 but not 400, so false; 2024 gives true.
		if ((year % 100 == 0 && year % 400 == 0)
				|| (year % 100 != 0 && year % 4 == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取该月有多少天
	 */
	public int daysInMonth(boolean isLeapYear, int month) {
		// A month outside 1 to 12 matches no case and returns the previous dayCount, 0 at first.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			dayCount = 31;
			break;
		case 2:
			if (isLeapYear) {
				dayCount = 29;
			} else {
				dayCount = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			dayCount = 30;
			break;
		}
		return dayCount;
	}

	/**
	 * 获取当月第一天是星期几 0 是星期日,，，，6是星期六
	 */
	public int firstWeekday(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based. DAY_OF_WEEK counts Sunday as 1.
		calendar.set(year, month - 1, 1);
		// Sunday's 1 becomes 0, Saturday's 7 becomes 6.
		weekdayOfFirst = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weekdayOfFirst;
	}
}
