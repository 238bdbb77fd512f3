/*
 * Runs the basic calculator screen. onCreateView inflates normal_view_new, and bindViews looks up
 * each key and the three message views. Most keys share one listener that plays a feedback sound
 * and hands an integer code, along with the message views, to MainUI.instance.updateDisplay, which
 * produces the visible result. The mode keys instead save a UI mode, create the target fragment
 * the first time it is needed, and ask MainUI to switch away from normalFragment. Apart from view
 * references, all state lives in the static MainUI.instance, which must be set before this
 * fragment builds its view or receives a click.
 */
package net.telvinia.play.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

//简单计算器
public class CalculatorFragment extends BaseFragment {

    /**
     * Digit and decimal-point keys. These fields, like all the others here, stay null until
     * bindViews runs from onCreateView.
     */
    public ImageView zeroButton;
    public ImageView oneButton;
    public ImageView twoButton;
    public ImageView threeButton;
    public ImageView fourButton;
    public ImageView fiveButton;
    public ImageView sixButton;
    public ImageView sevenButton;
    public ImageView eightButton;
    public ImageView nineButton;
    public ImageView decimalButton;

    /**
     * Field names and layout IDs differ, so the mapping exists only in bindViews: for example,
     * multiplyButton is R.id.xing and fractionButton is R.id.fenshu.
     */
    public ImageView multiplyButton;
    public ImageView minusButton;
    public ImageView plusButton;
    public ImageView fractionButton;

    public ImageView divideButton;
    public ImageView percentButton;
    public ImageView backspaceButton;

    /**
     * clearEntryButton and clearButton are the only keys whose clicks play feedback 2 rather than
     * 3.
     */
    public ImageView clearEntryButton;
    public ImageView clearButton;
    public ImageView plusMinusButton;
    public ImageView rootButton;

    /**
     * The memory keys send consecutive codes from 393216 to 393220, in the order MC, MR, MS,
     * M_jia, M_jian. That order is fixed by the listener's cases, not by the order of these
     * fields.
     */
    public ImageView memoryClearButton;
    public ImageView memoryRecallButton;
    public ImageView memoryStoreButton;
    public ImageView memoryPlusButton;
    public ImageView memoryMinusButton;
    public ImageView equalsButton;
    //信息显示框
    public TextView topMessageView;
    public TextView leftMessageView;
    public TextView rightMessageView;

    //模式切换
    public ImageView convertButton;
    /**
     * The mode keys play feedback 4. Every one except convertButton also replaces this screen
     * through MainUI.switchFragment.
     */
    public ImageView scienceModeButton;
    public ImageView unitConvertButton;
    public ImageView dateCalcButton;

    /**
     * One listener serves every key on this screen. Each case first plays a feedback sound, then
     * passes a fixed integer code and the three message views to MainUI.instance.updateDisplay,
     * which decides how the display changes. The code is the only thing that tells keys apart
     * there, so no two cases may share a code, and a new key needs a code that updateDisplay
     * accepts.
     */
    @SuppressLint("NewApi")
    View.OnClickListener clickListener = new View.OnClickListener() {

        // Dispatches on the clicked view's ID. A view that is given this listener but has no
        // matching case is ignored: it plays no sound and changes nothing on the display.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.baifenhao:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(327680, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.zuojiantou:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(458752, topMessageView, leftMessageView, rightMessageView);
                    break;
                // CE and C play feedback 2, unlike every other display key on this screen, which
                // plays 3.
                case R.id.CE:
                    MainUI.instance.mainPanel.playKeyFeedback(2);
                    MainUI.instance.updateDisplay(458753, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.C:
                    MainUI.instance.mainPanel.playKeyFeedback(2);
                    MainUI.instance.updateDisplay(458754, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.chu:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(1245188, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.qi:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65543, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.ba:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65544, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.jiu:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65545, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.xing:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(1245187, topMessageView, leftMessageView, rightMessageView);
                    break;
                // The digit keys use consecutive codes starting at zero's 65536. num4 sends 65536
                // + 4 = 65540, and dian continues the run at 65546, right after jiu's 65545.
                case R.id.num4:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65540, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.num5:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65541, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.num6:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65542, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.jian:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(196610, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.num1:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65537, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.num2:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65538, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.num3:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65539, topMessageView, leftMessageView, rightMessageView);
                    break;

                case R.id.jia:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(196609, topMessageView, leftMessageView, rightMessageView);
                    break;

                case R.id.jiajian:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(327681, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.zero:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65536, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.dian:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65546, topMessageView, leftMessageView, rightMessageView);
                    break;
                // dengyu sends 0, the only zero code in this switch, so no other key may be given
                // 0 without becoming indistinguishable from it in updateDisplay.
                case R.id.dengyu:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(0, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.fenshu:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262145, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.genhao:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262144, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.MC:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(393216, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.MR:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(393217, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.MS:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(393218, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.M_jia:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(393219, topMessageView, leftMessageView, rightMessageView);
                    break;
                case R.id.M_jian:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(393220, topMessageView, leftMessageView, rightMessageView);
                    break;
                // bianzhuan only plays feedback. It neither updates the display nor switches
                // fragments, even though convertButton is bound to this listener.
                case R.id.bianzhuan:
                    MainUI.instance.mainPanel.playKeyFeedback(4);
                    break;
                // Each mode switch saves the new mode before the target fragment is created or
                // shown.
                case R.id.kexue:
                    // Only this mode switch also calls SetMode(2) before switching. The number
                    // passed to saveUiMode matches the one passed to switchFragment in each of the
                    // three mode cases: 1 and 1 here, then 2 and 2, then 3 and 3.
                    MainUI.instance.mainPanel.playKeyFeedback(4);
                    MainUI.instance.mainPanel.saveUiMode(1);
                    // The fragment is created once and kept in MainUI.workFragment. Later presses
                    // reuse that same instance and whatever state it still holds.
                    if (MainUI.instance.workFragment == null) {
                        MainUI.instance.workFragment = new KeypadFragment();
                    }
                    MainUI.instance.SetMode(2);
                    MainUI.instance.switchFragment(MainUI.instance.normalFragment, MainUI.instance.workFragment, 1);
                    break;
                case R.id.danweihuansuan:
                    MainUI.instance.mainPanel.playKeyFeedback(4);
                    MainUI.instance.mainPanel.saveUiMode(2);
                    if (MainUI.instance.unitFragment == null) {
                        MainUI.instance.unitFragment = new ConversionFragment();
                    }
                    // The fragment being left is named as MainUI.normalFragment, not this, so the
                    // call depends on what that field holds at click time.
                    MainUI.instance.switchFragment(MainUI.instance.normalFragment, MainUI.instance.unitFragment, 2);
                    break;
                case R.id.riqijisuan:
                    MainUI.instance.mainPanel.playKeyFeedback(4);
                    MainUI.instance.mainPanel.saveUiMode(3);
                    if (MainUI.instance.dateFragment == null) {
                        // Created lazily, as in the other mode cases. A DateFragment is built only
                        // on the first press and cached in MainUI.dateFragment.
                        MainUI.instance.dateFragment = new DateFragment();
                    }
                    MainUI.instance.switchFragment(MainUI.instance.normalFragment, MainUI.instance.dateFragment, 3);
                    break;
            }
        }
    };

    /**
     * 关联所有有交互的View
     *
     * @param convertView
     */
    public void bindViews(View convertView) {
        // Every ID below must exist in normal_view_new. findViewById returns null for a missing
        // ID, and the following setOnClickListener then throws a NullPointerException. Each cast
        // also requires the view to be an ImageView, or a ClassCastException is thrown.
        zeroButton = (ImageView) convertView.findViewById(R.id.zero);
        zeroButton.setOnClickListener(clickListener);
        // The digit IDs are not uniform: one to six use num1 to num6, while seven to nine use qi,
        // ba and jiu, so a layout change must keep both naming forms.
        oneButton = (ImageView) convertView.findViewById(R.id.num1);
        oneButton.setOnClickListener(clickListener);
        twoButton = (ImageView) convertView.findViewById(R.id.num2);
        twoButton.setOnClickListener(clickListener);
        threeButton = (ImageView) convertView.findViewById(R.id.num3);
        threeButton.setOnClickListener(clickListener);
        fourButton = (ImageView) convertView.findViewById(R.id.num4);
        fourButton.setOnClickListener(clickListener);
        fiveButton = (ImageView) convertView.findViewById(R.id.num5);
        fiveButton.setOnClickListener(clickListener);
        sixButton = (ImageView) convertView.findViewById(R.id.num6);
        sixButton.setOnClickListener(clickListener);
        sevenButton = (ImageView) convertView.findViewById(R.id.qi);
        sevenButton.setOnClickListener(clickListener);
        eightButton = (ImageView) convertView.findViewById(R.id.ba);
        eightButton.setOnClickListener(clickListener);
        nineButton = (ImageView) convertView.findViewById(R.id.jiu);
        nineButton.setOnClickListener(clickListener);
        decimalButton = (ImageView) convertView.findViewById(R.id.dian);
        decimalButton.setOnClickListener(clickListener);

        multiplyButton = (ImageView) convertView.findViewById(R.id.xing);
        multiplyButton.setOnClickListener(clickListener);
        minusButton = (ImageView) convertView.findViewById(R.id.jian);
        minusButton.setOnClickListener(clickListener);
        plusButton = (ImageView) convertView.findViewById(R.id.jia);
        plusButton.setOnClickListener(clickListener);
        fractionButton = (ImageView) convertView.findViewById(R.id.fenshu);
        fractionButton.setOnClickListener(clickListener);

        divideButton = (ImageView) convertView.findViewById(R.id.chu);
        divideButton.setOnClickListener(clickListener);
        percentButton = (ImageView) convertView.findViewById(R.id.baifenhao);
        percentButton.setOnClickListener(clickListener);

        backspaceButton = (ImageView) convertView.findViewById(R.id.zuojiantou);
        backspaceButton.setOnClickListener(clickListener);
        clearEntryButton = (ImageView) convertView.findViewById(R.id.CE);
        clearEntryButton.setOnClickListener(clickListener);
        clearButton = (ImageView) convertView.findViewById(R.id.C);
        clearButton.setOnClickListener(clickListener);
        plusMinusButton = (ImageView) convertView.findViewById(R.id.jiajian);
        plusMinusButton.setOnClickListener(clickListener);
        rootButton = (ImageView) convertView.findViewById(R.id.genhao);
        rootButton.setOnClickListener(clickListener);

        memoryClearButton = (ImageView) convertView.findViewById(R.id.MC);
        memoryClearButton.setOnClickListener(clickListener);
        memoryRecallButton = (ImageView) convertView.findViewById(R.id.MR);
        memoryRecallButton.setOnClickListener(clickListener);
        memoryStoreButton = (ImageView) convertView.findViewById(R.id.MS);
        memoryStoreButton.setOnClickListener(clickListener);
        memoryPlusButton = (ImageView) convertView.findViewById(R.id.M_jia);
        memoryPlusButton.setOnClickListener(clickListener);
        memoryMinusButton = (ImageView) convertView.findViewById(R.id.M_jian);
        memoryMinusButton.setOnClickListener(clickListener);
        equalsButton = (ImageView) convertView.findViewById(R.id.dengyu);
        equalsButton.setOnClickListener(clickListener);

        // The message views get no listener. They serve only as output targets passed to
        // updateDisplay.
        topMessageView = (TextView) convertView.findViewById(R.id.msgtop);
        leftMessageView = (TextView) convertView.findViewById(R.id.msgleft);
        rightMessageView = (TextView) convertView.findViewById(R.id.msgright);

        // These four share clickListener with the calculator keys. Their cases are the ones that
        // play feedback 4 instead of calling updateDisplay.
        convertButton = (ImageView) convertView.findViewById(R.id.bianzhuan);
        convertButton.setOnClickListener(clickListener);
        scienceModeButton = (ImageView) convertView.findViewById(R.id.kexue);
        scienceModeButton.setOnClickListener(clickListener);
        unitConvertButton = (ImageView) convertView.findViewById(R.id.danweihuansuan);
        unitConvertButton.setOnClickListener(clickListener);
        dateCalcButton = (ImageView) convertView.findViewById(R.id.riqijisuan);
        dateCalcButton.setOnClickListener(clickListener);
    }

    /**
     * Only writes a trace line at error level under the tag SimpleFragment. It changes no state,
     * so it can be removed without affecting behaviour.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("SimpleFragment", "onAttach======>");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Passing container still lets the root's layout parameters be resolved against
        // it.
        View convertView = inflater.inflate(R.layout.normal_view_new, container, false);
        // Binding happens before the view is returned, so every key already has its listener by
        // the time the layout can be shown or tapped.
        bindViews(convertView);
        //显示或隐藏广告
        MainUI.instance.adShowAndGone(convertView);
        return convertView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Trace log only, at error level under the same SimpleFragment tag as onAttach. Nothing is
        // released here.
        Log.e("SimpleFragment", "onDeatch======>");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, not only on creation, so the shared static title is written again
        // whenever this fragment resumes. getString works here because the fragment is attached
        // during onResume.
        MainUI.currentTitle = getString(R.string.normal);
    }
}
