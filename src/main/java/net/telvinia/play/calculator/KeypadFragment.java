/*
 * Builds a keypad screen: onCreateView inflates work_view_new, bindViews looks up every key, and
 * each press goes through one of two click listeners. Most keys call playKeyFeedback and then pass
 * one fixed integer code, together with this fragment's three message TextViews, to
 * MainUI.instance.updateDisplay. The six trigonometric keys pick one of three codes by the static
 * angleMode, which only the popup opened from the more key assigns in this class; that popup also
 * sends codes for further functions. Four workspace keys return control to MainUI, which swaps
 * this fragment out. All of this goes through the static MainUI.instance, which must be set before
 * any view is created or clicked.
 */
package net.telvinia.play.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps only view references, the lazily built popup and the static angleMode; all calculation and
 * display handling happens through MainUI.instance.
 */
public class KeypadFragment extends BaseFragment {
    // Selected angle unit for the trigonometric keys: R.id.du, R.id.hudu or R.id.tidu
    public static int angleMode = R.id.du;

    /**
     * These key fields stay null until bindViews runs from onCreateView. The listeners tell keys
     * apart by view id, not by comparing against these fields.
     */
    public ImageView zeroButton;

    public ImageView num1Button;

    public ImageView num2Button;

    public ImageView num3Button;

    public ImageView num4Button;

    public ImageView num5Button;

    public ImageView num6Button;
    public ImageView qiButton;

    public ImageView baButton;
    public ImageView jiuButton;
    public ImageView dianButton;
    public ImageView xingButton;

    public ImageView jianButton;
    public ImageView jiaButton;
    public ImageView fenshuButton;
    public ImageView chuButton;

    public ImageView baifenhaoButton;
    public ImageView zuojiantouButton;
    public ImageView ceButton;
    public ImageView cButton;
    public ImageView jiajianButton;
    public ImageView genhaoButton;
    public ImageView mcButton;
    public ImageView mrButton;
    public ImageView msButton;
    public ImageView mJiaButton;
    public ImageView mJianButton;
    public ImageView dengyuButton;
    public ImageView intButton;
    public ImageView dmsButton;
    public ImageView paiButton;
    public ImageView zuokuohaoButton;
    public ImageView youkuohaoButton;
    public ImageView sinButton;
    public ImageView cosButton;
    public ImageView tanButton;
    public ImageView x2Button;
    public ImageView nButton;

    public ImageView sin1Button;
    public ImageView cos1Button;
    public ImageView tan1Button;
    public ImageView xYButton;
    public ImageView yXButton;
    public ImageView x3Button;
    public ImageView genxButton;
    public ImageView logButton;
    public ImageView inButton;
    public ImageView sin1FracButton;
    public ImageView moreButton;


    /**
     * These three views are passed unchanged to every updateDisplay call from both listeners, so
     * they must be bound before the first click.
     */
    public TextView msgTopView;
    public TextView msgLeftView;
    public TextView msgRightView;
    /**
     * Read only by showPopup, which copies its current width to the popup each time it opens.
     */
    LinearLayout zuoContainer;

    /**
     * Workspace keys; their cases in buttonClickListener call playKeyFeedback(4) rather than the 3
     * used by ordinary keys.
     */
    public ImageView bianzhuanWorkButton;
    public ImageView kexueWorkButton;
    public ImageView danweiWorkButton;
    public ImageView riqiWorkButton;

    /**
     * Finds each key in the inflated view and attaches buttonClickListener to it; only the more
     * key gets moreClickListener. Both listeners are field initializers, so they already exist
     * when this runs. Each id must be present in the given view, because findViewById returns null
     * for a missing id and the setOnClickListener call after it would then throw
     * NullPointerException.
     */
    public void bindViews(View v) {
        zeroButton = (ImageView) v.findViewById(R.id.zero);
        zeroButton.setOnClickListener(buttonClickListener);
        num1Button = (ImageView) v.findViewById(R.id.num1);
        num1Button.setOnClickListener(buttonClickListener);
        num2Button = (ImageView) v.findViewById(R.id.num2);
        num2Button.setOnClickListener(buttonClickListener);
        num3Button = (ImageView) v.findViewById(R.id.num3);
        num3Button.setOnClickListener(buttonClickListener);
        num4Button = (ImageView) v.findViewById(R.id.num4);
        num4Button.setOnClickListener(buttonClickListener);
        num5Button = (ImageView) v.findViewById(R.id.num5);
        num5Button.setOnClickListener(buttonClickListener);
        num6Button = (ImageView) v.findViewById(R.id.num6);
        num6Button.setOnClickListener(buttonClickListener);
        qiButton = (ImageView) v.findViewById(R.id.qi);
        qiButton.setOnClickListener(buttonClickListener);
        baButton = (ImageView) v.findViewById(R.id.ba);
        baButton.setOnClickListener(buttonClickListener);
        jiuButton = (ImageView) v.findViewById(R.id.jiu);
        jiuButton.setOnClickListener(buttonClickListener);
        dianButton = (ImageView) v.findViewById(R.id.dian);
        dianButton.setOnClickListener(buttonClickListener);
        xingButton = (ImageView) v.findViewById(R.id.xing);
        xingButton.setOnClickListener(buttonClickListener);
        jianButton = (ImageView) v.findViewById(R.id.jian);
        jianButton.setOnClickListener(buttonClickListener);
        jiaButton = (ImageView) v.findViewById(R.id.jia);
        jiaButton.setOnClickListener(buttonClickListener);
        fenshuButton = (ImageView) v.findViewById(R.id.fenshu);
        fenshuButton.setOnClickListener(buttonClickListener);
        chuButton = (ImageView) v.findViewById(R.id.chu);
        chuButton.setOnClickListener(buttonClickListener);
        baifenhaoButton = (ImageView) v.findViewById(R.id.baifenhao);
        baifenhaoButton.setOnClickListener(buttonClickListener);
        zuojiantouButton = (ImageView) v.findViewById(R.id.zuojiantou);
        zuojiantouButton.setOnClickListener(buttonClickListener);
        ceButton = (ImageView) v.findViewById(R.id.CE);
        ceButton.setOnClickListener(buttonClickListener);
        cButton = (ImageView) v.findViewById(R.id.C);
        cButton.setOnClickListener(buttonClickListener);
        jiajianButton = (ImageView) v.findViewById(R.id.jiajian);
        jiajianButton.setOnClickListener(buttonClickListener);
        genhaoButton = (ImageView) v.findViewById(R.id.genhao);
        genhaoButton.setOnClickListener(buttonClickListener);
        mcButton = (ImageView) v.findViewById(R.id.MC);
        mcButton.setOnClickListener(buttonClickListener);
        mrButton = (ImageView) v.findViewById(R.id.MR);
        mrButton.setOnClickListener(buttonClickListener);
        msButton = (ImageView) v.findViewById(R.id.MS);
        msButton.setOnClickListener(buttonClickListener);
        mJiaButton = (ImageView) v.findViewById(R.id.M_jia);
        mJiaButton.setOnClickListener(buttonClickListener);
        mJianButton = (ImageView) v.findViewById(R.id.M_jian);
        mJianButton.setOnClickListener(buttonClickListener);
        dengyuButton = (ImageView) v.findViewById(R.id.dengyu);
        dengyuButton.setOnClickListener(buttonClickListener);
        intButton = (ImageView) v.findViewById(R.id.Int);
        intButton.setOnClickListener(buttonClickListener);
        dmsButton = (ImageView) v.findViewById(R.id.dms);
        dmsButton.setOnClickListener(buttonClickListener);
        paiButton = (ImageView) v.findViewById(R.id.pai);
        paiButton.setOnClickListener(buttonClickListener);
        zuokuohaoButton = (ImageView) v.findViewById(R.id.zuokuohao);
        zuokuohaoButton.setOnClickListener(buttonClickListener);
        youkuohaoButton = (ImageView) v.findViewById(R.id.youkuohao);
        youkuohaoButton.setOnClickListener(buttonClickListener);
        sinButton = (ImageView) v.findViewById(R.id.Sin);
        sinButton.setOnClickListener(buttonClickListener);
        cosButton = (ImageView) v.findViewById(R.id.Cos);
        cosButton.setOnClickListener(buttonClickListener);
        tanButton = (ImageView) v.findViewById(R.id.tan);
        tanButton.setOnClickListener(buttonClickListener);
        x2Button = (ImageView) v.findViewById(R.id.x2);
        x2Button.setOnClickListener(buttonClickListener);
        nButton = (ImageView) v.findViewById(R.id.n);
        nButton.setOnClickListener(buttonClickListener);
        sin1Button = (ImageView) v.findViewById(R.id.Sin_1);
        sin1Button.setOnClickListener(buttonClickListener);
        cos1Button = (ImageView) v.findViewById(R.id.cos_1);
        cos1Button.setOnClickListener(buttonClickListener);
        tan1Button = (ImageView) v.findViewById(R.id.tan_1);
        tan1Button.setOnClickListener(buttonClickListener);
        xYButton = (ImageView) v.findViewById(R.id.x_Y);
        xYButton.setOnClickListener(buttonClickListener);
        yXButton = (ImageView) v.findViewById(R.id.y_x);
        yXButton.setOnClickListener(buttonClickListener);
        x3Button = (ImageView) v.findViewById(R.id.x3);
        x3Button.setOnClickListener(buttonClickListener);
        genxButton = (ImageView) v.findViewById(R.id.genx);
        genxButton.setOnClickListener(buttonClickListener);
        logButton = (ImageView) v.findViewById(R.id.log);
        logButton.setOnClickListener(buttonClickListener);
        inButton = (ImageView) v.findViewById(R.id.In);
        inButton.setOnClickListener(buttonClickListener);
        sin1FracButton = (ImageView) v.findViewById(R.id.Sin_1Frac);
        sin1FracButton.setOnClickListener(buttonClickListener);
        // A disabled view does not fire its click listener on taps, so while it stays disabled the
        // baifenhao case in buttonClickListener is not reached by touch even though the listener
        // is attached above.
        baifenhaoButton.setEnabled(false);
        bianzhuanWorkButton = (ImageView) v.findViewById(R.id.bianzhuan_work);
        bianzhuanWorkButton.setOnClickListener(buttonClickListener);
        kexueWorkButton = (ImageView) v.findViewById(R.id.kexue_work);
        kexueWorkButton.setOnClickListener(buttonClickListener);
        danweiWorkButton = (ImageView) v.findViewById(R.id.danwei_work);
        danweiWorkButton.setOnClickListener(buttonClickListener);
        riqiWorkButton = (ImageView) v.findViewById(R.id.riqi_work);
        riqiWorkButton.setOnClickListener(buttonClickListener);
        // The more key sends no code; it opens the function popup instead.
        moreButton = (ImageView) v.findViewById(R.id.more);
        moreButton.setOnClickListener(moreClickListener);

        msgTopView = (TextView) v.findViewById(R.id.msgtop);
        msgLeftView = (TextView) v.findViewById(R.id.msgleft);
        msgRightView = (TextView) v.findViewById(R.id.msgright);

        // Used only for the popup width in showPopup.
        zuoContainer = (LinearLayout)v.findViewById(R.id.zuo);
    }

    /**
     * Calls playKeyFeedback(3) and then shows the function popup anchored at the pressed view;
     * pressing again reuses the same popup.
     */
    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            MainUI.instance.mainPanel.playKeyFeedback(3);
            showPopup(v);
        }
    };

    /**
     * Null until the first showPopup call and then reused, so its click listener and focus handler
     * are created only once.
     */
    SharePopupWindow functionPopup;

    /**
     * Builds the popup on first use, then sizes and places it on every call. Example: if the more
     * key's top-left corner is at screen position (40, 900), the popup's top-left is placed at
     * (40, 700), 200 pixels above the key, with the width zuoContainer has at that moment.
     */
    void showPopup(View v) {
        if (functionPopup == null) {
            PopupClickListener pc = new PopupClickListener();
            functionPopup = new SharePopupWindow(MainUI.instance, pc);
            // Losing focus dismisses the popup, so it closes when its content view stops being
            // focused; this works only because setFocusable(true) below lets it take focus first.
            functionPopup.getContentView().setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                functionPopup.dismiss();
                            }
                        }
                    });
        }
        // Read at show time; if zuoContainer has not been laid out yet, its width is 0.
        functionPopup.setWidth(zuoContainer.getWidth());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Set before showAtLocation so the content view can gain focus, which the focus listener
        // above needs in order to see focus being lost.
        functionPopup.setFocusable(true);
        // With Gravity.NO_GRAVITY the x and y arguments are treated as screen coordinates, taken
        // here from the anchor's position and shifted up by 200.
        functionPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - 200);
    }

    /**
     * Handles every click inside the popup. The three unit items only assign angleMode; the other
     * listed items each send one fixed code to updateDisplay. After the switch, every click,
     * listed or not, calls playKeyFeedback(3) and dismisses the popup.
     */
    class PopupClickListener implements View.OnClickListener {
        public void onClick(View v) {
            System.out.println("======" + v.getId());
            switch (v.getId()) {
                // Choosing a unit sends no code; it only changes which code the next Sin, Cos,
                // tan, Sin_1, cos_1 or tan_1 press sends from buttonClickListener.
                case R.id.du:
                    angleMode = R.id.du;
                    break;
                case R.id.hudu:
                    angleMode = R.id.hudu;
                    break;
                case R.id.tidu:
                    angleMode = R.id.tidu;
                    break;
                // The remaining items do not depend on angleMode. Mod sends 1245189, which
                // continues the run 1245187 and 1245188 used by xing and chu in
                // buttonClickListener.
                case R.id.Mod:
                    MainUI.instance.updateDisplay(1245189, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.Exp:
                    MainUI.instance.updateDisplay(327683, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.F_E:
                    MainUI.instance.updateDisplay(327682, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.ex:
                    MainUI.instance.updateDisplay(262179, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.deg:
                    MainUI.instance.updateDisplay(262181, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.x10:
                    MainUI.instance.updateDisplay(262178, msgTopView, msgLeftView, msgRightView);
                    break;
                // sinh through tanh_1 send the consecutive codes 262166 to 262171, filling the gap
                // between tan_1's tidu code 262165 and x2's 262172.
                case R.id.sinh:
                    MainUI.instance.updateDisplay(262166, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.cosh:
                    MainUI.instance.updateDisplay(262167, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.tanh:
                    MainUI.instance.updateDisplay(262168, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.sinh_1:
                    MainUI.instance.updateDisplay(262169, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.cosh_1:
                    MainUI.instance.updateDisplay(262170, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.tanh_1:
                    MainUI.instance.updateDisplay(262171, msgTopView, msgLeftView, msgRightView);
                    break;
                default:
                    break;
            }
            // Runs after the switch for every id, including ones the switch does not list, so any
            // popup click closes the popup.
            MainUI.instance.mainPanel.playKeyFeedback(3);
            functionPopup.dismiss();
        }
    }

    /**
     * The lint annotation covers only this field. One listener serves every key bound in bindViews
     * except the more key, and it chooses its action by the clicked view's id.
     */
    @SuppressLint("NewApi")
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Each case calls playKeyFeedback and then passes one fixed code to updateDisplay.
            // zero, num1 to num6, qi, ba and jiu send 65536 to 65545 in that order, and dian sends
            // 65546. An id not listed falls through the switch and does nothing at all, not even
            // feedback.
            switch (v.getId()) {
                case R.id.qi:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65543, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.ba:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65544, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.jiu:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65545, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.dian:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65546, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.xing:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    // xing sends 1245187 and chu 1245188, a run separate from jia and jian below.
                    MainUI.instance.updateDisplay(1245187, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.jian:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    // jia sends 196609 and jian 196610, so their codes run in the opposite order
                    // to their cases here.
                    MainUI.instance.updateDisplay(196610, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.jia:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(196609, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.fenshu:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262145, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.chu:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(1245188, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.baifenhao:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(327680, msgTopView, msgLeftView, msgRightView);
                    break;
                // zuojiantou, CE and C send the consecutive codes 458752 to 458754; CE and C alone
                // call playKeyFeedback(2).
                case R.id.zuojiantou:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(458752, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.CE:
                    MainUI.instance.mainPanel.playKeyFeedback(2);
                    MainUI.instance.updateDisplay(458753, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.C:
                    MainUI.instance.mainPanel.playKeyFeedback(2);
                    MainUI.instance.updateDisplay(458754, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.jiajian:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(327681, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.genhao:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262144, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.zero:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65536, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.num1:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65537, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.num2:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65538, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.num3:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65539, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.num4:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65540, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.num5:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65541, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.num6:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(65542, msgTopView, msgLeftView, msgRightView);
                    break;
                // The five memory keys send the consecutive codes 393216 to 393220, in order from
                // MC to M_jian.
                case R.id.MC:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(393216, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.MR:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(393217, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.MS:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(393218, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.M_jia:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(393219, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.M_jian:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(393220, msgTopView, msgLeftView, msgRightView);
                    break;
                // dengyu is the only key that sends code 0.
                case R.id.dengyu:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(0, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.Int:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262147, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.dms:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262174, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.pai:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(524288, msgTopView, msgLeftView, msgRightView);
                    break;
                // zuokuohao sends 131072 and youkuohao 131073.
                case R.id.zuokuohao:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(131072, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.youkuohao:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(131073, msgTopView, msgLeftView, msgRightView);
                    break;
                // Feedback is played before the unit check, so it happens even when angleMode
                // matches none of the three ids; in that case no code is sent.
                case R.id.Sin:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    // Each trigonometric key has one code per unit. du codes run 262148 to 262153
                    // for Sin, Cos, tan, Sin_1, cos_1 and tan_1 in that order, hudu codes are 6
                    // higher and tidu codes 12 higher. Example: tan with angleMode R.id.hudu sends
                    // 262150 + 6 = 262156.
                    switch (angleMode) {
                        case R.id.du:
                            MainUI.instance.updateDisplay(262148, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.hudu:
                            MainUI.instance.updateDisplay(262154, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.tidu:
                            MainUI.instance.updateDisplay(262160, msgTopView, msgLeftView, msgRightView);
                            break;
                    }
                    break;
                case R.id.Cos:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    switch (angleMode) {
                        case R.id.du:
                            MainUI.instance.updateDisplay(262149, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.hudu:
                            MainUI.instance.updateDisplay(262155, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.tidu:
                            MainUI.instance.updateDisplay(262161, msgTopView, msgLeftView, msgRightView);
                            break;
                    }
                    break;
                case R.id.tan:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    switch (angleMode) {
                        case R.id.du:
                            MainUI.instance.updateDisplay(262150, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.hudu:
                            MainUI.instance.updateDisplay(262156, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.tidu:
                            MainUI.instance.updateDisplay(262162, msgTopView, msgLeftView, msgRightView);
                            break;
                    }
                    break;
                case R.id.x2:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262172, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.n:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262173, msgTopView, msgLeftView, msgRightView);
                    break;
                // The three inverse keys use the same per-unit offsets as Sin, Cos and tan,
                // starting at 262151 for du.
                case R.id.Sin_1:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    switch (angleMode) {
                        case R.id.du:
                            MainUI.instance.updateDisplay(262151, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.hudu:
                            MainUI.instance.updateDisplay(262157, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.tidu:
                            MainUI.instance.updateDisplay(262163, msgTopView, msgLeftView, msgRightView);
                            break;
                    }
                    break;
                case R.id.cos_1:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    switch (angleMode) {
                        case R.id.du:
                            MainUI.instance.updateDisplay(262152, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.hudu:
                            MainUI.instance.updateDisplay(262158, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.tidu:
                            MainUI.instance.updateDisplay(262164, msgTopView, msgLeftView, msgRightView);
                            break;
                    }
                    break;
                case R.id.tan_1:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    switch (angleMode) {
                        case R.id.du:
                            MainUI.instance.updateDisplay(262153, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.hudu:
                            MainUI.instance.updateDisplay(262159, msgTopView, msgLeftView, msgRightView);
                            break;
                        case R.id.tidu:
                            MainUI.instance.updateDisplay(262165, msgTopView, msgLeftView, msgRightView);
                            break;
                    }
                    break;
                // x_Y sends 2293766 and y_x 2293767, apart from the 262144-based codes used by the
                // other function keys.
                case R.id.x_Y:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(2293766, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.y_x:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(2293767, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.x3:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262175, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.genx:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262176, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.log:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262177, msgTopView, msgLeftView, msgRightView);
                    break;
                case R.id.In:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262146, msgTopView, msgLeftView, msgRightView);
                    break;
                // Together with the popup items, the keys here use every code from 262144 to
                // 262181 exactly once, so any code in that range is already taken by one key.
                case R.id.Sin_1Frac:
                    MainUI.instance.mainPanel.playKeyFeedback(3);
                    MainUI.instance.updateDisplay(262180, msgTopView, msgLeftView, msgRightView);
                    break;
                // Leaves this screen. It saves ui mode 0, creates normalFragment on first use and
                // keeps it on MainUI for reuse, sets mode 1, then swaps it in for workFragment.
                // The mode given to saveUiMode matches the last argument of switchFragment, here
                // and in the branches below (0, 2, 3). Only this branch calls SetMode.
                case R.id.bianzhuan_work:
                    MainUI.instance.mainPanel.playKeyFeedback(4);
                    MainUI.instance.mainPanel.saveUiMode(0);
                    if (MainUI.instance.normalFragment == null) {
                        System.out.println("###########workFragment###buttonClick######");
                        MainUI.instance.normalFragment = new CalculatorFragment();
                    }
                    MainUI.instance.SetMode(1);
                    // The outgoing fragment passed to switchFragment is
                    // MainUI.instance.workFragment, not this.
                    MainUI.instance.switchFragment(MainUI.instance.workFragment,
                            MainUI.instance.normalFragment, 0);

                    break;
                // This key only plays feedback. It saves no mode and switches no fragment.
                case R.id.kexue_work:
                    // Unlike the other three workspace cases, this one leaves the keypad shown.
                    MainUI.instance.mainPanel.playKeyFeedback(4);
                    break;
                // This follows the same pattern as bianzhuan_work, with mode 2 and unitFragment,
                // but without the SetMode call.
                case R.id.danwei_work:
                    MainUI.instance.mainPanel.playKeyFeedback(4);
                    MainUI.instance.mainPanel.saveUiMode(2);
                    if (MainUI.instance.unitFragment == null) {
                        MainUI.instance.unitFragment = new ConversionFragment();
                    }
                    MainUI.instance.switchFragment(MainUI.instance.workFragment,
                            MainUI.instance.unitFragment, 2);
                    break;
                // This follows the same pattern, with mode 3 and dateFragment, also without
                // SetMode.
                case R.id.riqi_work:
                    MainUI.instance.mainPanel.playKeyFeedback(4);
                    MainUI.instance.mainPanel.saveUiMode(3);
                    if (MainUI.instance.dateFragment == null) {
                        MainUI.instance.dateFragment = new DateFragment();
                    }
                    MainUI.instance.switchFragment(MainUI.instance.workFragment,
                            MainUI.instance.dateFragment, 3);
                    break;
            }
        }
    };

    /**
     * Only logs. The tag is SimpleFragment rather than this class's name, so filter logcat on that
     * tag to see it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("SimpleFragment", "onAttach======>");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to container itself.
        View layout = inflater.inflate(R.layout.work_view_new, container, false);
        // Binding happens before the view is returned, so every key already has its listener by
        // the time it can be tapped.
        bindViews(layout);
        // Called after bindViews, with the same inflated layout that is returned.
        MainUI.instance.adShowAndGone(layout);
        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Logs under the same SimpleFragment tag as onAttach.
        Log.e("SimpleFragment", "onDeatch======>");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assigns the shared static title on each resume, so whichever fragment resumed last sets
        // MainUI.currentTitle.
        MainUI.currentTitle = getString(R.string.work);
    }
}
