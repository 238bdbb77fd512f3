/*
 * Shows a unit-conversion screen in which three spinners pick a category, a from unit and a to
 * unit, one EditText takes the value and a second shows the result of
 * MainUI.instance.UnitCalculate. initViews wires everything on each newly created view. The
 * spinner listeners record positions into shared index fields, and the from-unit, to-unit and
 * button paths each parse the input and recompute from those fields. Both unit spinners read one
 * backing list, which the category listener refills. Three of the four icons switch MainUI to
 * another calculator fragment through modeClickListener.
 */
package net.telvinia.play.calculator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ConversionFragment extends BaseFragment {
    public ImageView convertIcon;
    public ImageView scientificIcon;
    public ImageView unitExchangeIcon;
    public ImageView dateCalcIcon;

    Spinner categorySpinner;
    Spinner fromUnitSpinner;
    Spinner toUnitSpinner;
    ArrayList<String> categories;
    ArrayList<String> units;
    EditText inputText, resultText;
    Button convertButton;
    ArrayAdapter<String> categoryAdapter, fromUnitAdapter, toUnitAdapter;
    UnitData unitData;
    /**
     * Spinner positions as last reported by the listeners below. The category listener does not
     * reset the two unit indexes.
     */
    int categoryIndex = 0, fromUnitIndex = 0, toUnitIndex = 0;
    /**
     * inputValue keeps the last text that parsed, because a failed parse returns before assigning
     * it. extraValue goes into every UnitCalculate call, and this class never assigns it, so here
     * it stays 0.
     */
    double inputValue = 0, extraValue = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("SimpleFragment", "onAttach======>");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MainUI.instance.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);

        View v = inflater.inflate(R.layout.conversion_new, container, false);
        initViews(v);
        MainUI.instance.adShowAndGone(v);
        return v;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("SimpleFragment", "onDeatch======>");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("SimpleFragment", "onResume======>");
        // Set on every resume, so returning to this fragment puts this title back into the shared
        // field.
        MainUI.currentTitle = getString(R.string.normal);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("SimpleFragment", "onStart======>");
    }

    /**
     * Called from onCreateView, so UnitData, both lists and all three adapters are rebuilt each
     * time the view is created, while the index and value fields persist on the fragment.
     */
    public void initViews(View v) {
        convertIcon = (ImageView) v.findViewById(R.id.bianzhuan_con);
        convertIcon.setOnClickListener(modeClickListener);

        scientificIcon = (ImageView) v.findViewById(R.id.kexue_con);
        scientificIcon.setOnClickListener(modeClickListener);

        unitExchangeIcon = (ImageView) v.findViewById(R.id.danweihuansuan_con);
        unitExchangeIcon.setOnClickListener(modeClickListener);

        dateCalcIcon = (ImageView) v.findViewById(R.id.riqijisuan_con);
        dateCalcIcon.setOnClickListener(modeClickListener);

        categorySpinner = (Spinner) v.findViewById(R.id.sp1);
        fromUnitSpinner = (Spinner) v.findViewById(R.id.sp2);
        toUnitSpinner = (Spinner) v.findViewById(R.id.sp3);

        convertButton = (Button) v.findViewById(R.id.jisuanconver);

        inputText = (EditText) v.findViewById(R.id.zhuan1);
        // Without the signed flag, the number key listener accepts only digits and a decimal
        // point.
        inputText.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        resultText = (EditText) v.findViewById(R.id.zhuan2);

        // All three callbacks are empty, so typing alone changes no result; conversions run only
        // from the unit spinners and the button.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // loadUnits must run before the getUnits call in the category listener, because it is what
        // creates the map that getUnits reads.
        unitData = new UnitData();
        unitData.loadUnits();

        categories = new ArrayList<String>();
        // Copied into a field, since the category adapter keeps a reference to this list and
        // indexes into it by position.
        categories.addAll(unitData.getCategories());
        units = new ArrayList<String>();

        categoryAdapter = new ArrayAdapter<String>(MainUI.instance,
                android.R.layout.simple_spinner_dropdown_item, categories);
        // The from and to adapters wrap the same units list, so a single clear-and-fill changes
        // both spinners' choices.
        fromUnitAdapter = new ArrayAdapter<String>(MainUI.instance,
                android.R.layout.simple_spinner_dropdown_item, units);
        toUnitAdapter = new ArrayAdapter<String>(MainUI.instance,
                android.R.layout.simple_spinner_dropdown_item, units);

        // A Spinner reports its starting selection to its listener once laid out, and that first
        // call is what fills units; until then both unit spinners are empty.
        categorySpinner.setAdapter(categoryAdapter);
        fromUnitSpinner.setAdapter(fromUnitAdapter);
        toUnitSpinner.setAdapter(toUnitAdapter);

        // Selecting a category refills both unit lists
        categorySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        categoryIndex = arg2;

                        units.clear();
                        String category = categories.get(arg2);
                        // The eleven names in categories match the eleven keys loadUnits stores,
                        // so getUnits cannot return null here and addAll cannot fail on it.
                        units.addAll(unitData.getUnits(category));
                        // Both adapters need the notice: they share the list, but each spinner
                        // redraws only when its own adapter reports a change.
                        fromUnitAdapter.notifyDataSetChanged();
                        toUnitAdapter.notifyDataSetChanged();

                        // The old result belonged to the previous category's units, so it is
                        // cleared rather than left beside new unit names.
                        resultText.setText("");

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        fromUnitSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // Hide the soft keyboard
                        InputMethodManager imm = (InputMethodManager) MainUI.instance
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputText.getWindowToken(),
                                0);

                        // Stored before the input check, so the new unit is remembered even when
                        // no conversion runs.
                        fromUnitIndex = arg2;

                        // Empty text, or text that is no number, skips the conversion and
                        // leaves the previous result on screen.
                        if (!inputText.getText().toString().equals("")) {
                            try {
                                inputValue = Double.parseDouble(inputText.getText()
                                        .toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // toUnitIndex is whatever the other spinner last reported, since each
                            // unit listener updates only its own index.
                            double dnum = MainUI.instance.UnitCalculate(
                                    categoryIndex, fromUnitIndex, toUnitIndex,
                                    inputValue, extraValue);

                            System.out.println("x==" + extraValue);
                            System.out.println("dnum==" + dnum);
                            // Shown without the four-place rounding used by the to-unit and button
                            // paths, and through Double.toString, so 0.0001 appears as 1.0E-4 and
                            // 12345678.0 as 1.2345678E7.
                            resultText.setText(dnum + "");

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        toUnitSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // Hide the soft keyboard
                        InputMethodManager imm = (InputMethodManager) MainUI.instance
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputText.getWindowToken(),
                                0);

                        toUnitIndex = arg2;
                        if (!inputText.getText().toString().equals("")) {
                            try {
                                inputValue = Double.parseDouble(inputText.getText()
                                        .toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            double dnum = MainUI.instance.UnitCalculate(
                                    categoryIndex, fromUnitIndex, toUnitIndex,
                                    inputValue, extraValue);

                            // Round half up to 4 decimal places
                            BigDecimal bd = new BigDecimal(dnum);
                            // new BigDecimal(double) works on the exact binary value, so
                            // 3.2808398950 becomes 3.2808, while a decimal halfway case such as
                            // 1.00005 rounds by whichever side of the half its stored value falls.
                            bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
                            // Converting back to double drops trailing zeros, so 2.5000 shows as
                            // 2.5.
                            double dnum0 = bd.doubleValue();
                            resultText.setText(dnum0 + "");

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        convertButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MainUI.instance.mainPanel.playKeyFeedback(1);
                // The unescaped dot matches any single character, so "12a5" passes and is then
                // rejected by parseDouble, while ".5" fails because a digit must come first, and
                // the click then does nothing.
                String regex = "-?[0-9]+.?[0-9]*";
                Pattern p = Pattern.compile(regex);
                // Empty input skips parsing, but the conversion below still runs with the last
                // parsed inputValue, which is 0 before any parse.
                if (!inputText.getText().toString().equals("")) {
                    if (p.matcher(inputText.getText().toString()).matches()) {
                        try {
                            inputValue = Double.parseDouble(inputText
                                    .getText().toString());
                        } catch (Exception e) {

                            return;
                        }
                    } else
                        return;
                }

                // Unlike the spinner paths, the button converts whenever the input is empty or
                // parses.
                double dnum = MainUI.instance.UnitCalculate(categoryIndex,
                        fromUnitIndex, toUnitIndex, inputValue, extraValue);

                // Round half up to 4 decimal places
                BigDecimal bd = new BigDecimal(dnum);
                bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
                double dnum0 = bd.doubleValue();
                resultText.setText(dnum0 + "");

            }
        });

    }

    // Switches to another calculator mode
    OnClickListener modeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the tapped icon's id. The unitExchangeIcon id has no case and reaches
            // default, which switches nothing.
            switch (v.getId()) {

                case R.id.kexue_con:

                    MainUI.instance.mainPanel.saveUiMode(1);
                    // Target fragments are created lazily and kept on MainUI.instance, so
                    // returning to a mode reuses the same instance.
                    if (MainUI.instance.workFragment == null)
                        MainUI.instance.workFragment = new KeypadFragment();
                    MainUI.instance.SetMode(2);
                    MainUI.instance.switchFragment(MainUI.instance.unitFragment,
                            MainUI.instance.workFragment, 1);
                    break;

                case R.id.bianzhuan_con:
                    MainUI.instance.mainPanel.saveUiMode(0);

                    if (MainUI.instance.normalFragment == null)
                        MainUI.instance.normalFragment = new CalculatorFragment();

                    MainUI.instance.SetMode(1);
                    MainUI.instance.switchFragment(MainUI.instance.unitFragment,
                            MainUI.instance.normalFragment, 0);
                    break;
                case R.id.riqijisuan_con:

                    MainUI.instance.mainPanel.saveUiMode(3);

                    if (MainUI.instance.dateFragment == null)
                        MainUI.instance.dateFragment = new DateFragment();
                    // This case makes no SetMode call, unlike the scientific and normal cases.
                    MainUI.instance.switchFragment(MainUI.instance.unitFragment,
                            MainUI.instance.dateFragment, 3);
                    break;

                default:
                    break;
            }
            // Runs after the switch for every tapped id, the default case included.
            MainUI.instance.mainPanel.playKeyFeedback(4);


        }
    };
}
