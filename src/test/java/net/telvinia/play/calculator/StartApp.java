/*
 * Launches the app against the stubs/www tree and waits for the privacy dialog to settle. It then
 * prints the current title, the three display views and the visible text of every dialog still
 * showing, walking each dialog's view tree depth-first.
 */
package net.telvinia.play.calculator;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): launches MainUI through the manifest's launcher intent with the stub
 * server behind the app's URLs, and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.serve(new File("stubs/www"));
        MainUI main = AppHost.launch().get();
        // Stops waiting either when the dialog has closed or once its text has arrived, whether
        // that is the policy or the failure message.
        AppHost.await(() -> !main.mainPanel.dialog.isShowing()
                || main.mainPanel.contentText.getText().length() > 0);
        System.out.println("=== " + MainUI.currentTitle);
        for (int id : new int[]{R.id.msgtop, R.id.msgleft, R.id.msgright}) {
            System.out.println("display: " + ((TextView) main.findViewById(id)).getText());
        }
        // getShownDialogs lists every dialog shown during the run, so the ones already closed are
        // skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("--- dialog");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
    }

    private static void printTexts(View view) {
        // Only visible, non-empty TextViews print; Button extends TextView, so button labels print
        // too, in depth-first order.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
