/*
 * Checks behaviour at the activity level: the first screen and the privacy dialog, a wake lock
 * held only while resumed, switching screens by each screen's mode icons and reopening the last
 * one, key sounds, the exit prompt on back, and a banner ad that runs from the day after the
 * stored first-launch date. ICONS and screens share the index order 0-3. shownScreen asserts that
 * at most one of the four fragments is visible. Every test runs with no stub server.
 */
package net.telvinia.play.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** The mode icons of each screen, in the order of the screens they show (ui mode 0-3). */
    private static final int[][] ICONS = {
            {R.id.bianzhuan, R.id.kexue, R.id.danweihuansuan, R.id.riqijisuan},
            {R.id.bianzhuan_work, R.id.kexue_work, R.id.danwei_work, R.id.riqi_work},
            {R.id.bianzhuan_con, R.id.kexue_con, R.id.danweihuansuan_con, R.id.riqijisuan_con},
            {R.id.bianzhuan_riqi, R.id.kexue_riqi, R.id.danweihuansuan_riqi, R.id.riqijisuan_riqi},
    };

    @Before
    public void noServer() throws Exception {
        AppHost.serve(null);
    }

    private static Fragment[] screens(MainUI main) {
        // Fragments not created yet are null, and shownScreen skips them.
        return new Fragment[]{main.normalFragment, main.workFragment, main.unitFragment, main.dateFragment};
    }

    private static int shownScreen(MainUI main) {
        int shown = -1;
        Fragment[] screens = screens(main);
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null && screens[i].isVisible()) {
                assertEquals("one screen at a time", -1, shown);
                shown = i;
            }
        }
        return shown;
    }

    private static void tap(MainUI main, int screen, int target) throws Exception {
        screens(main)[screen].getView().findViewById(ICONS[screen][target]).performClick();
        // Idles the main looper once so the screen switch has taken effect before the next check.
        AppHost.await(() -> true);
    }

    @Test
    public void firstLaunchShowsStandardScreenAndPrivacyDialog() throws Exception {
        MainUI main = AppHost.launch().get();
        assertEquals(0, shownScreen(main));
        assertEquals("0", ((TextView) main.normalFragment.getView().findViewById(R.id.msgright)).getText().toString());
        // Without a stub server the privacy text cannot be loaded, so the dialog shows the network
        // message with a confirm button and no agree button.
        assertTrue(main.mainPanel.dialog.isShowing());
        AppHost.await(() -> main.mainPanel.confirmButton.isShown());
        assertEquals("网络连接异常，无法正常读取隐私政策和用户协议", main.mainPanel.contentText.getText().toString());
        assertFalse(main.mainPanel.agreeButton.isShown());
    }

    @Test
    public void screenIsKeptOnOnlyWhileTheAppIsInFront() throws Exception {
        ActivityController<MainUI> app = AppHost.launch();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The lock is released on pause and taken again on resume.
        assertTrue(lock.isHeld());
        app.pause();
        assertFalse(lock.isHeld());
        app.resume();
        assertTrue(lock.isHeld());
    }

    @Test
    public void eachModeIconShowsItsScreenAndTheNextLaunchOpensTheLastOne() throws Exception {
        MainUI main = AppHost.launch().get();
        // Only the scientific screen, index 1, asks for landscape.
        int[] orientation = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT};
        int current = 0;
        // The sequence taps every icon from every screen, including each screen's own icon, which
        // must keep it showing.
        for (int target : new int[]{1, 1, 0, 2, 2, 1, 2, 3, 3, 2, 0, 3, 1, 3, 0, 0}) {
            tap(main, current, target);
            assertEquals("icon " + target + " on screen " + current, target, shownScreen(main));
            assertEquals(orientation[target], main.getRequestedOrientation());
            assertEquals("saved mode", target, main.mainPanel.getUiMode());
            current = target;
        }
        tap(main, 0, 2);
        MainUI next = AppHost.launch().get();
        // A new launch opens the unit screen, the last one chosen, and reports the saved mode 2.
        assertEquals(2, shownScreen(next));
        assertEquals(2, next.mainPanel.getUiMode());
    }

    @Test
    public void keysPlayTheirSounds() throws Exception {
        MainUI main = AppHost.launch().get();
        ViewGroup root = (ViewGroup) main.normalFragment.getView();
        root.findViewById(R.id.num1).performClick();
        root.findViewById(R.id.C).performClick();
        // The two key presses play R.raw.three and R.raw.two, while R.raw.qiehuan plays only when
        // the screen is switched.
        assertTrue(shadowOf(main.mainPanel.soundPool).wasResourcePlayed(R.raw.three));
        assertTrue(shadowOf(main.mainPanel.soundPool).wasResourcePlayed(R.raw.two));
        assertFalse(shadowOf(main.mainPanel.soundPool).wasResourcePlayed(R.raw.qiehuan));
        tap(main, 0, 1);
        assertTrue(shadowOf(main.mainPanel.soundPool).wasResourcePlayed(R.raw.qiehuan));
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        MainUI main = AppHost.launch().get();
        // Back is consumed and only shows the prompt; the negative button keeps the activity and
        // the process, and the positive one kills the process.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("友情提示", shadowOf(dialog).getTitle().toString());
        assertEquals("您确定退出吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.await(() -> !dialog.isShowing());
        assertFalse(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void adsRunFromTheSecondDay() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Stores yesterday as the first-launch date; Calendar.MONTH counts from 0, so 1 is added.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE).edit()
                .putInt("FirstYear", yesterday.get(Calendar.YEAR))
                .putInt("FirstMonth", yesterday.get(Calendar.MONTH) + 1)
                .putInt("FirstDay", yesterday.get(Calendar.DAY_OF_MONTH)).commit();
        // The counter is static, so it is reset before this launch.
        MainUI.networkConnectCount = 0;
        MainUI main = AppHost.launch().get();
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions.length > 0);
        ViewGroup banner = main.findViewById(R.id.ad2);
        AppHost.await(() -> banner.getChildCount() == 1);

        banner.removeAllViews();
        // A connected broadcast makes the app load the banner again into the emptied container.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
        AppHost.await(() -> banner.getChildCount() == 1);

        // Clicking the banner empties it, sets adClosed and unregisters the connectivity receiver,
        // so no receiver is left for the action.
        banner.getChildAt(0).performClick();
        assertEquals(0, banner.getChildCount());
        assertTrue(main.adClosed);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }
}
