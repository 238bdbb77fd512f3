/*
 * Callback with one method, taking the picker's request code.
 */
package app.calendar;

/**
 * Told when a day was picked in CalendarDialogFragment; sourceId is the request code it was
 * opened with.
 */
public interface DateSelectListener {
    void onDatePicked(int sourceId);
}
