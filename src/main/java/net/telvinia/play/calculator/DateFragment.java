/*
 * A date-calculator screen that either measures the gap between two dates or moves one date
 * forward or back by a count of years, months and days. onCreateView inflates the layout and hands
 * it to bindViews, which wires every view. Each date field opens a calendar dialog with a request
 * id (1 begin, 2 end, 3 base date), and onDatePicked writes the chosen date back to the matching
 * field. The calculate button parses the yyyy-MM-dd field text and passes the numbers to
 * arithmetic on the shared MainUI instance. It then reads the results back through MainUI's
 * getters, so each compute call must run before those reads.
 */
package net.telvinia.play.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.calendar.CalendarDialogFragment;
import app.calendar.DateSelectListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFragment extends BaseFragment implements DateSelectListener {

	View rootView;

	ImageView privacyIcon;

	// 当前模式
	// 0 == 两个日期之差
	// 1 == 加或减去指定类型的天数
	int mode = 0;

	/**
	 * Set by the sign radio group. It starts true, so the add branch runs until subtract is
	 * chosen.
	 */
	boolean isAdd = true;

	/**
	 * The index of each title equals the mode value, so the spinner position maps straight onto
	 * mode.
	 */
	private static final String[] modeTitles = new String[] {
		"计算两个日期之差",
		"加上或减去指定日期的天数"
	};

	public ImageView standardIcon, scientificIcon, unitIcon, dateCalcIcon;

	DialogFragment datePicker;

	Spinner modeSpinner;

	LinearLayout diffPanel, addSubPanel;
	EditText dateField, yearInput, monthInput, dayInput; // dateField ： 上方 日期选择 文本输入框
	Button calcButton;

	/**
	 * Shared by the four top-left icons and dispatched on the clicked view's id.
	 */
	View.OnClickListener modeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The saveUiMode value matches the last argument to switchFragment, 0, 1 or 2. Each
				// target fragment is created on first use only.
				case R.id.bianzhuan_riqi: // 切换至 标准计算 界面 ， 左上角
				{
					MainUI.instance.mainPanel.saveUiMode(0);
					if (MainUI.instance.normalFragment == null)
						MainUI.instance.normalFragment = new CalculatorFragment();
					MainUI.instance.SetMode(1);
					MainUI.instance.switchFragment(MainUI.instance.dateFragment, MainUI.instance.normalFragment, 0);
				}
					break;
				case R.id.kexue_riqi:
				{
					MainUI.instance.mainPanel.saveUiMode(1);
					if (MainUI.instance.workFragment == null)
						MainUI.instance.workFragment = new KeypadFragment();
					MainUI.instance.SetMode(2);
					MainUI.instance.switchFragment(MainUI.instance.dateFragment, MainUI.instance.workFragment, 1);
				}
					break;
				case R.id.danweihuansuan_riqi: // 切换至 单位换算 界面 ， 左上角
				{
					MainUI.instance.mainPanel.saveUiMode(2);
					if (MainUI.instance.unitFragment == null)
						MainUI.instance.unitFragment = new ConversionFragment();
					MainUI.instance.switchFragment(MainUI.instance.dateFragment, MainUI.instance.unitFragment, 2);
				}
					break;
				case R.id.riqijisuan_riqi: // 当前已经选中 日期计算 界面 ， 左上角
				{
				}
					break;
			}
			// Runs after the switch, so feedback plays for every icon, including the
			// already-selected date icon whose case does nothing.
			MainUI.instance.mainPanel.playKeyFeedback(4);
		}
	};

	// 界面初始化
	@SuppressLint("NewApi")
	public void bindViews(View view) {
		standardIcon = (ImageView) view.findViewById(R.id.bianzhuan_riqi); // 切换至 标准计算 界面 ， 左上角
		standardIcon.setOnClickListener(modeClickListener);

		scientificIcon = (ImageView) view.findViewById(R.id.kexue_riqi); // 切换至 工程计算 界面 ， 左上角
		scientificIcon.setOnClickListener(modeClickListener);

		unitIcon = (ImageView) view.findViewById(R.id.danweihuansuan_riqi); // 切换至 单位换算 界面 ， 左上角
		unitIcon.setOnClickListener(modeClickListener);

		dateCalcIcon = (ImageView) view.findViewById(R.id.riqijisuan_riqi); // 当前已经选中 日期计算 界面 ， 左上角
		dateCalcIcon.setOnClickListener(modeClickListener);

		modeSpinner = (Spinner) view.findViewById(R.id.calendar_main);
		diffPanel = (LinearLayout) view.findViewById(R.id.calendar);
		addSubPanel = (LinearLayout) view.findViewById(R.id.calendar1);

		dateField = (EditText) view.findViewById(R.id.time);
		calcButton = (Button) view.findViewById(R.id.jisuan);

		addResultOutput = (EditText) view.findViewById(R.id.time_riqi);

		yearInput = (EditText) view.findViewById(R.id.year);
		yearInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Nine digits keep any typed value within int range: 999,999,999 is below 2,147,483,647,
		// so parseInt in the button handler cannot overflow.
		InputFilter[] filters1 = { new InputFilter.LengthFilter(9) };
		yearInput.setFilters(filters1);

		monthInput = (EditText) view.findViewById(R.id.month);
		monthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] filters2 = { new InputFilter.LengthFilter(9) };
		monthInput.setFilters(filters2);

		dayInput = (EditText) view.findViewById(R.id.day);
		InputFilter[] filters3 = { new InputFilter.LengthFilter(9) };
		dayInput.setFilters(filters3);
		dayInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		signGroup = (RadioGroup) view.findViewById(R.id.jiaandjian);

		beginDateInput = (EditText) view.findViewById(R.id.time_begin);
		endDateInput = (EditText) view.findViewById(R.id.time_end);
		diffYmdOutput = (EditText) view.findViewById(R.id.time_s);
		diffDaysOutput = (EditText) view.findViewById(R.id.time_st);

		// 设置默认的值均为当前日期
		long time = System.currentTimeMillis();
		// This pattern always yields three dash-separated parts, which every split("-")[0..2]
		// below relies on. A zero-padded month such as "03" parses to 3.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(time);
		String curTime = sdf.format(date);
		beginDateInput.setText(curTime);
		endDateInput.setText(curTime);
		dateField.setText(curTime);

		// Making the field unfocusable means a tap opens the calendar dialog instead of the
		// keyboard, and its text changes only through onDatePicked, which keeps it parseable.
		dateField.setFocusable(false);
		dateField.setFocusableInTouchMode(false);
		// 二个日期初始化默认值为当前系统时间
		startYear = Integer.parseInt(curTime.split("-")[0]);
		startMonth = Integer.parseInt(curTime.split("-")[1]);
		startDay = Integer.parseInt(curTime.split("-")[2]);

		endYear = Integer.parseInt(curTime.split("-")[0]);
		endMonth = Integer.parseInt(curTime.split("-")[1]);
		endDay = Integer.parseInt(curTime.split("-")[2]);

		beginDateInput.setFocusable(false);
		beginDateInput.setFocusableInTouchMode(false);
		beginDateInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭软键盘
				InputMethodManager imm = (InputMethodManager) MainUI.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard through dateField's window token; all these fields share one
				// window, so any field's token works.
				imm.hideSoftInputFromWindow(dateField.getWindowToken(), 0);
				// Request id 1 makes onDatePicked write the result to the begin field.
				showDatePicker(1);

			}
		});

		endDateInput.setFocusable(false);
		endDateInput.setFocusableInTouchMode(false);
		endDateInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭软键盘
				InputMethodManager imm = (InputMethodManager) MainUI.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dateField.getWindowToken(), 0);
				showDatePicker(2);
			}
		});

		// 计算按钮
		calcButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MainUI.instance.mainPanel.playKeyFeedback(1);

				System.out.println("计算模式" + mode);
				if (mode == 0) {
					// Equal strings skip the MainUI calls and show a fixed label in both outputs.
					if (beginDateInput.getText().toString().equals(endDateInput.getText().toString())) {
						diffYmdOutput.setText("相同日期");
						diffDaysOutput.setText("相同日期");
						return;
					}
					// The numbers are parsed again from the visible text, so the calculation
					// always uses what the user sees.
					startYear = Integer.parseInt(beginDateInput.getText().toString().split("-")[0]);
					startMonth = Integer.parseInt(beginDateInput.getText().toString().split("-")[1]);
					startDay = Integer.parseInt(beginDateInput.getText().toString().split("-")[2]);

					endYear = Integer.parseInt(endDateInput.getText().toString().split("-")[0]);
					endMonth = Integer.parseInt(endDateInput.getText().toString().split("-")[1]);
					endDay = Integer.parseInt(endDateInput.getText().toString().split("-")[2]);

					// 计算两个日期之间的差距
					MainUI.instance.Diff(startYear, startMonth, startWeek, startDay, endYear, endMonth, endWeek, endDay, startAux, endAux, diffAuxA, diffAuxB);

					// 根据计算结果 y m w d 显示输出
					int y = MainUI.instance.GetY();
					int m = MainUI.instance.GetM();
					int w = MainUI.instance.GetW();
					int d = MainUI.instance.GetD();

					String ttt = "";

					// Zero units are left out. For example, y=1, m=0, w=2, d=3 gives "1年2周3天", and
					// all zeros gives an empty string.
					if (y > 0) {
						ttt += y + "年";
					}
					if (m > 0) {
						ttt += m + "月";
					}
					if (w > 0) {
						ttt += w + "周";
					}
					if (d > 0) {
						ttt += d + "天";
					}

					diffYmdOutput.setText(ttt);

					// DateDiff gives the total day count. A zero or negative count shows as an
					// empty field.
					int ddd = MainUI.instance.DateDiff(startYear, startMonth, startDay, endYear, endMonth, endDay);

					System.out.println("ddd===####====" + ddd);
					if (ddd > 0) {
						ttt = ddd + "天";
					} else {
						ttt = "";

					}
					diffDaysOutput.setText(ttt);

				}

				// 第二个模式
				if (mode == 1) {

					// 加或减的天数
					int y = 0, m = 0, d = 0;

					// A blank field counts as 0, so entering only "10" in the day field gives y=0,
					// m=0, d=10.
					if (!yearInput.getText().toString().equals("")) {
						y = Integer.parseInt(yearInput.getText().toString());
					}
					if (!monthInput.getText().toString().equals("")) {
						m = Integer.parseInt(monthInput.getText().toString());
					}
					if (!dayInput.getText().toString().equals("")) {
						d = Integer.parseInt(dayInput.getText().toString());
					}

					// Both branches parse the base date the same way; only the MainUI operation
					// differs.
					if (isAdd) {
						startYear = Integer.parseInt(dateField.getText().toString().split("-")[0]);
						startMonth = Integer.parseInt(dateField.getText().toString().split("-")[1]);
						startDay = Integer.parseInt(dateField.getText().toString().split("-")[2]);

						MainUI.instance.DateAddDate(startYear, startMonth, startDay, y, m, d, startAux, endAux, diffAuxB);
					} else {
						startYear = Integer.parseInt(dateField.getText().toString().split("-")[0]);
						startMonth = Integer.parseInt(dateField.getText().toString().split("-")[1]);
						startDay = Integer.parseInt(dateField.getText().toString().split("-")[2]);

						MainUI.instance.DateSubDate(startYear, startMonth, startDay, y, m, d, startAux, endAux, diffAuxB);
					}

					// Only the year, month and day getters are read here. The result is shown as a
					// date built from its non-zero parts.
					y = MainUI.instance.GetY();
					m = MainUI.instance.GetM();
					d = MainUI.instance.GetD();

					String ttt = "";
					if (y > 0) {
						ttt = y + "年";
					}
					if (m > 0) {
						ttt += m + "月";
					}
					if (d > 0) {
						ttt += d + "日";
					}

					addResultOutput.setText(ttt);

				}
			}
		});
		// RadioGroup第二个界面
		signGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Looks up the checked button through the group rather than the checkedId
				// argument. It uses rootView, which onCreateView sets before bindViews runs.
				int radioButtonId = group.getCheckedRadioButtonId();

				RadioButton rb = (RadioButton) rootView.findViewById(radioButtonId);

				if (rb.getId() == R.id.jia) {
					isAdd = true;
				}
				if (rb.getId() == R.id.jian) {
					isAdd = false;
				}

			}
		});

		// 日期提示框
		dateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭软键盘
				InputMethodManager imm = (InputMethodManager) MainUI.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dateField.getWindowToken(), 0);
				showDatePicker(3);
			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainUI.instance, android.R.layout.simple_spinner_item, modeTitles);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner.setAdapter(adapter);
		modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Positions 0 and 1 match the modeTitles entries. Each selection switches which
				// panel is visible and which branch the button runs.
				if (position == 1) {
					mode = 1;
					diffPanel.setVisibility(View.GONE);
					addSubPanel.setVisibility(View.VISIBLE);
				}
				if (position == 0) {
					mode = 0;
					diffPanel.setVisibility(View.VISIBLE);
					addSubPanel.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

/* 时间计算界面 结束 */

	public void showDatePicker(int requestId) {
		// A new dialog is made for each tap and stored in datePicker, so onDatePicked reads the
		// selection from the most recently shown dialog.
		datePicker = new CalendarDialogFragment();
		((CalendarDialogFragment) datePicker).setListener(this, requestId);
		datePicker.show(MainUI.instance.getFragmentManager(), "calendarPcker");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e("RiQiFragment", "onAttach======>");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in rootView before bindViews runs so later listeners can find views
		// through it.
		View view = inflater.inflate(R.layout.calendarmain_new, container, false);
		rootView = view;
		bindViews(view);

		privacyIcon = (ImageView) rootView.findViewById(R.id.yinsi);
		privacyIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				MainUI.instance.mainPanel.showPrivacyDialog();
			}
		});

		MainUI.instance.adShowAndGone(view);

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.e("RiQiFragment", "onDeatch======>");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("RiQiFragment", "onResume======>");
		// Sets the shared static title to the normal string each time this screen resumes.
		MainUI.currentTitle = getString(R.string.normal);

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("RiQiFragment", "onStart======>");
	}

	EditText beginDateInput, endDateInput;
	EditText diffYmdOutput, diffDaysOutput;
	EditText addResultOutput;

	RadioGroup signGroup;

	/**
	 * Written both by the picker callback and by parsing in the button handler, and passed to
	 * MainUI's date calls.
	 */
	public int startYear, startMonth, startWeek, startDay, endYear, endMonth, endWeek, endDay;

	/**
	 * This class never writes these values; they are passed to MainUI as they stand.
	 */
	public int startAux, endAux;
	public int diffAuxA, diffAuxB;

	/**
	 * Holds the last selection read from the dialog; the text forms are what gets displayed.
	 */
	int dpYear, dpMonth, dpDay;
	String dpMonthText, dpDayText;


	@Override
	public void onDatePicked(int sourceId) {

		// Resets the start week on every pick, whatever the source id.
		startWeek = 0;

		dpYear = ((CalendarDialogFragment) datePicker).getSelectedYear();
		dpMonth = ((CalendarDialogFragment) datePicker).getSelectedMonth();
		dpDay = ((CalendarDialogFragment) datePicker).getSelectedDay();

		// The field text is built from these text forms rather than the numbers, and the button
		// later parses that text back into numbers.
		dpMonthText = ((CalendarDialogFragment) datePicker).getMonthText();
		dpDayText = ((CalendarDialogFragment) datePicker).getDayText();

		// Source ids match the showDatePicker callers. Id 3 also overwrites the start fields, but
		// mode 0 parses its own fields again when calculating, so this does not affect it.
		if (sourceId == 1) {
			startYear = dpYear;
			startMonth = dpMonth;
			startWeek = 0;
			startDay = dpDay;
			beginDateInput.setText(dpYear + "-" + dpMonthText + "-" + dpDayText);
		}
		if (sourceId == 2) {
			endYear = dpYear;
			endMonth = dpMonth;
			endWeek = 0;
			endDay = dpDay;
			endDateInput.setText(dpYear + "-" + dpMonthText + "-" + dpDayText);
		}
		if (sourceId == 3) {
			startYear = dpYear;
			startMonth = dpMonth;
			startWeek = 0;
			startDay = dpDay;
			dateField.setText(dpYear + "-" + dpMonthText + "-" + dpDayText);
		}

	}

}
