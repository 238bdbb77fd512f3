/*
 * A dialog that shows one month of days as a grid and lets the user page by month or year, with
 * buttons or a horizontal swipe, and pick a day. Each page change rebinds the grid, changes either
 * displayYear or monthOffset, builds a new CalendarAdapter from baseDate and those values, and
 * redraws the header from that adapter. Tapping an accepted cell reads the year, month and day
 * back from the adapter, stores them through onDateSet, calls the listener with requestCode and
 * dismisses. Callers then read the choice through the getters.
 */
package app.calendar;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.telvinia.play.calculator.DateFragment;
import net.telvinia.play.calculator.R;

@SuppressLint("NewApi")
public class CalendarDialogFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	/**
	 * Receives onDatePicked(requestCode) after a day is tapped; setListener must run before any
	 * tap, since it is dereferenced without a check.
	 */
	DateFragment listener;
	int requestCode;
	public int selectedYear,selectedMonth,selectedDay;
	private GestureDetector gestureDetector = null;
	private CalendarAdapter adapter = null;
	private GridView gridView = null;
	private TextView monthText = null;
	private LinearLayout nextMonthButton; // 下一个月
	private LinearLayout prevMonthButton; // 前一个月
	private LinearLayout nextYearButton; // 下一年
	private LinearLayout prevYearButton; // 前一年
	/**
	 * Grows or shrinks by one on each month button or swipe and is handed to every new adapter;
	 * the year buttons change displayYear instead.
	 */
	private int monthOffset = 0;// 月偏移 -1,往前翻，1，往后翻
	private int dayOffset = 0;// 天偏移
	private Button cancelButton;// 取消按钮
	private int displayYear = 0;// 显示的年
	private int displayMonth = 0;// 显示的月
	private int displayDay = 0;// 显示的日
	public Date today = new Date(System.currentTimeMillis());
	public String selectedMonthText = "";
	public String selectedDayText="";
	/**
	 * Starts as the same Date as today and is passed unchanged to every adapter.
	 */
	private Date baseDate = today;

	public CalendarDialogFragment() {
		// Formats today as unpadded year-month-day and splits on "-", so parts 0, 1 and 2 are the
		// year, the month from 1 to 12 and the day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d",
				Locale.CHINA);
		String date = dateFormat.format(today);
		displayYear = Integer.parseInt(date.split("-")[0]);
		displayMonth = Integer.parseInt(date.split("-")[1]);
		displayDay = Integer.parseInt(date.split("-")[2]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Back and outside touches do not close the dialog; only the cancel button or picking a
		// day does.
		setCancelable(false);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.calendar, container, false);
		gestureDetector = new GestureDetector(getActivity(),
				new SwipeListener());// 用户手势动作监听类
		// The adapter must exist before updateMonthHeader runs, because the header text comes from
		// it.
		adapter = new CalendarAdapter(getActivity(), getResources(), baseDate,
				monthOffset, dayOffset, displayYear, displayMonth, displayDay);
		bindGridView(root);
		gridView.setAdapter(adapter);

		monthText = (TextView) root.findViewById(R.id.tv_month);
		updateMonthHeader(monthText);
		nextMonthButton = (LinearLayout) root.findViewById(R.id.btn_next_month);
		prevMonthButton = (LinearLayout) root.findViewById(R.id.btn_prev_month);
		nextYearButton = (LinearLayout) root.findViewById(R.id.btn_next_year);

		nextYearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示下一年月历

				bindGridView(root);
				// Only the year changes; monthOffset and the display month are kept for the new
				// adapter.
				displayYear++;
				adapter = new CalendarAdapter(getActivity(), getResources(),
						baseDate, monthOffset, dayOffset, displayYear,
						displayMonth, displayDay);
				gridView.setAdapter(adapter);
				updateMonthHeader(monthText);
			}

		});
		prevYearButton = (LinearLayout) root.findViewById(R.id.btn_prev_year);

		prevYearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示前一年月历
				bindGridView(root);
				displayYear--;
				adapter = new CalendarAdapter(getActivity(), getResources(),
						baseDate, monthOffset, dayOffset, displayYear,
						displayMonth, displayDay);
				gridView.setAdapter(adapter);
				updateMonthHeader(monthText);
			}

		});
		nextMonthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示下个月月历
				Log.i("Hwd", "kjkkjk");
				bindGridView(root);
				monthOffset++;
				adapter = new CalendarAdapter(getActivity(), getResources(),
						baseDate, monthOffset, dayOffset, displayYear,
						displayMonth, displayDay);
				gridView.setAdapter(adapter);
				updateMonthHeader(monthText);
			}

		});

		prevMonthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示上个月月历
				bindGridView(root);
				monthOffset--;
				adapter = new CalendarAdapter(getActivity(), getResources(),
						baseDate, monthOffset, dayOffset, displayYear,
						displayMonth, displayDay);
				gridView.setAdapter(adapter);
				updateMonthHeader(monthText);
			}

		});

		cancelButton = (Button) root.findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});

		return root;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		               
        // monthOfYear arrives zero-based, so 2 becomes 3, stored as 3 and as "03"; a day of 15
        // stays "15".
        monthOfYear+=1;
        if(monthOfYear<10){
        	selectedMonthText="0"+monthOfYear;
        }else{
        	selectedMonthText = "" + monthOfYear;
        }
        
		if(dayOfMonth<10){
			selectedDayText = "0" + dayOfMonth;
		}else{
			selectedDayText = "" + dayOfMonth;
		}
		this.selectedYear = year;
		this.selectedMonth = monthOfYear;
		this.selectedDay = dayOfMonth;

	}

	public String getDayText() {
		return selectedDayText;
	}
	public int getSelectedMonth(){
		return selectedMonth;
	}
	public String getMonthText() {
		return selectedMonthText;
	}
	public int getSelectedYear() {
		return selectedYear;
	}

	public void setListener(DateFragment listener, int requestCode) {
		this.listener = listener;
		this.requestCode = requestCode;
	}

	/**
	 * 设置月标题
	 */
	public void updateMonthHeader(TextView monthText) {
		// Gives text such as "<year>年<month>月" plus a tab, taken from the current adapter, so it
		// must follow each adapter replacement.
		StringBuffer textDate = new StringBuffer();
		textDate.append(adapter.getYearString()).append("年")
				.append(adapter.getMonthString()).append("月").append("\t");
		monthText.setText(textDate);
		monthText.setTextColor(Color.WHITE);
		monthText.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * 获取日期Grid,并触发其onTouch、onItemSelected等动作
	 */
	private void bindGridView(View layout) {
		// Called before each adapter swap, so both listeners are set again on the grid each time.
		gridView = (GridView) layout.findViewById(R.id.gridview);
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			// 让GridView响应滑动事件
			public boolean onTouch(View v, MotionEvent event) {
				// Touches go on to the gesture detector, whose result decides whether the event is
				// consumed, so swipes can page months.
				v.performClick();
				return gestureDetector.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0,// The AdapterView where
														// the click happened
					View view,// The view within the AdapterView that was
								// clicked
					int position,// The position of the view in the adapter
					long id) {// The row id of the item that was clicked
				// A cell is accepted when position is at least startPosition minus 7 and at most
				// cellCount minus 7; with 42 cells, positions 0 to 35 pass the upper bound.
				int startPosition = adapter.getFirstWeekday();
				int cellCount = adapter.getCellCount();
				int endPosition=cellCount- 7;
				
				if ((startPosition <= position + 7)
						&& (position <= endPosition)) {

					// Only the part of the label before the first dot is parsed as the day number.
					String scheduleDay = adapter.getDayLabel(position).split(
							"\\.")[0];// 这一天的阳历
					String scheduleMonth = adapter.getMonthString();
					// The month is passed minus one because onDateSet adds one back.
					onDateSet(null, Integer.parseInt(adapter.getYearString()),
							(Integer.parseInt(scheduleMonth) - 1),Integer.parseInt(scheduleDay));
					listener.onDatePicked(requestCode);
					dismiss();
				}
			}
		});
	}

	public int getSelectedDay() {
		return selectedDay;
	}

	// 内嵌的一个手势监听类
	private class SwipeListener extends GestureDetector.SimpleOnGestureListener {

		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A horizontal fling of more than 120 pixels reuses the month buttons' handlers by
			// clicking them; leftward shows the next month, rightward the previous.
			if (e1.getX() - e2.getX() > 120) {// 向左滑动,显示下个月信息
				nextMonthButton.performClick();
				return true;
			} else if (e1.getX() - e2.getX() < -120) {// 向右滑动,显示上个月信息
				prevMonthButton.performClick();
				return true;
			}
			// Shorter or vertical flings are left unconsumed.
			return false;
		}



		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}

}
