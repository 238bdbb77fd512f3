/*
 * Drives the calculator app under Robolectric through AppHost to check the privacy dialog, the
 * consent flag, the permission request and the self-update download. Each test picks what the
 * server holds with AppHost.serve: the stubs/www tree, an empty temporary folder, or nothing,
 * which setUp restores before every test. Each test then launches MainUI and polls with
 * AppHost.await until the expected view state or record appears. Consent is read from shared
 * preferences and requested permissions from the next started activity. Download progress comes
 * from the provider rows UpdateManager writes, keyed by file path. Tests that launch more than
 * once rely on state from the earlier launch, such as the consent flag or a download record, still
 * being there.
 */
package net.telvinia.play.calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import appupdate.lib.manager.UpdateManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PrivacyUpdateTest {
    /**
     * Root of the served tree, laid out as <root>/<host>/<path> the way StubServer looks files up;
     * the APK and the policy text are read straight from it to compare with what the app shows or
     * saves.
     */
    private static final File WWW = new File("stubs/www");
    private static final File APK = new File(WWW, "www.calc-updates.example/update/kexuejisuanqi.apk");
    /**
     * Text the dialog is expected to show whenever the policy cannot be fetched, both with no
     * server and on a 404.
     */
    private static final String NET_FAIL = "网络连接异常，无法正常读取隐私政策和用户协议";
    private static final Uri RECORDS = Uri.parse("content://kexuejisuanqidownload/kexuejisuanqidownload");
    /**
     * Permissions expected in the request once the dialog closes, in exactly this order, since
     * assertArrayEquals compares position by position.
     */
    private static final String[] FIVE = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // No server by default, so a test that never calls serve sees the network fail;
        // failureOr404ShowNetworkTextAndConfirm depends on this for its first launch.
        AppHost.serve(null);
    }

    @Test
    public void privacyDialogWithServer() throws Exception {
        AppHost.serve(WWW);
        MainUI main = launchWithDialog();
        PrivacyHelper p = main.mainPanel;
        assertEquals(policy(), p.contentText.getText().toString());
        assertTrue(p.cancelButton.isShown());
        assertFalse(p.confirmButton.isShown() || p.agreeLayout.isShown());
        // Refusing must end the app: the activity finishes, Robolectric records the app's own
        // process as killed, and no consent is stored.
        p.cancelButton.performClick();
        assertTrue(main.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(consent());

        // The dialog comes back on this launch because the refusal stored nothing; agreeing stores
        // the flag, closes the dialog and must start the permission request.
        PrivacyHelper again = launchWithDialog().mainPanel;
        again.agreeButton.performClick();
        assertTrue(consent());
        assertFalse(again.dialog.isShowing());
        assertArrayEquals(FIVE, requestedPermissions());
        // Once consent is stored, a further launch is expected to create no dialog at all, so
        // mainPanel.dialog stays null.
        assertNull(AppHost.launch().get().mainPanel.dialog);
    }

    @Test
    public void failureOr404ShowNetworkTextAndConfirm() throws Exception {
        PrivacyHelper p = AppHost.launch().get().mainPanel;
        // With no server the fetch fails, so only the confirm button is expected, together with
        // the NET_FAIL text.
        AppHost.await(() -> p.confirmButton.isShown());
        assertEquals(NET_FAIL, p.contentText.getText().toString());
        assertFalse(p.agreeButton.isShown() || p.cancelButton.isShown());
        p.confirmButton.performClick();
        // Confirming after a failure closes the dialog without recording consent, yet the
        // permission request is still expected.
        assertFalse(p.dialog.isShowing() || consent());
        assertArrayEquals(FIVE, requestedPermissions());

        // An empty folder gives a running server with no files, so every request is a 404, which
        // must show the same text as no server.
        AppHost.serve(tmp.getRoot());
        PrivacyHelper notFound = AppHost.launch().get().mainPanel;
        AppHost.await(() -> notFound.confirmButton.isShown());
        assertEquals(NET_FAIL, notFound.contentText.getText().toString());
    }

    @Test
    public void agreedDatePrivacyIconShowsTextWithCheckBox() throws Exception {
        AppHost.serve(WWW);
        MainUI main = launchWithDialog();
        main.mainPanel.agreeButton.performClick();
        // After agreeing, the test reaches the date fragment through R.id.riqijisuan and reopens
        // the policy from its R.id.yinsi view, reusing the same PrivacyHelper.
        main.normalFragment.getView().findViewById(R.id.riqijisuan).performClick();
        AppHost.await(() -> main.dateFragment.isVisible());
        main.dateFragment.getView().findViewById(R.id.yinsi).performClick();
        PrivacyHelper p = main.mainPanel;
        // Reopened after consent, the dialog shows the policy with only the check box row, and
        // ticking that box must close it.
        AppHost.await(() -> p.agreeLayout.isShown());
        assertEquals(policy(), p.contentText.getText().toString());
        assertFalse(p.agreeButton.isShown() || p.cancelButton.isShown() || p.confirmButton.isShown());
        p.checkBox.performClick();
        assertFalse(p.dialog.isShowing());
    }

    @Test
    public void newerVersionIsDownloadedOverTlsAndRecorded() throws Exception {
        AppHost.serve(WWW);
        // Overrides only the JVM's plain-HTTP proxy port before launch, leaving the https.*
        // settings as they are; the download must still complete byte for byte.
        System.setProperty("http.proxyPort", "9");
        MainUI main = AppHost.launch().get();
        File apk = new File(main.getFilesDir(), "kexuejisuanqi.apk");
        byte[] served = Files.readAllBytes(APK.toPath());
        // Waits until the recorded length equals the served file's size; threadid comes from the
        // downloading thread's id, so a value above zero shows a download wrote the row.
        AppHost.await(() -> recorded(apk)[1] == served.length);
        assertTrue(recorded(apk)[0] > 0);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // The app is expected to store today's date, formatted yyyyMMdd, as the time of its update
        // check.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), main.mainPanel.getSoftUpdate());
    }

    @Test
    public void versionNotNewerShowsNotes() throws Exception {
        File version = new File(tmp.getRoot(), "www.calc-updates.example/update/version.txt");
        version.getParentFile().mkdirs();
        // The first line, 1, is the published versionCode and the rest are the notes; the test
        // expects 1 not to exceed the installed versionCode, so the not-newer title shows the
        // notes trimmed after the newline.
        Files.write(version.toPath(), "1\n当前说明".getBytes(StandardCharsets.UTF_8));
        AppHost.serve(tmp.getRoot());
        AppHost.launch();
        AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前已是最新版本", shadowOf(notes).getTitle().toString());
        assertEquals("当前说明", shadowOf(notes).getMessage().toString());
    }

    @Test
    public void sameDayDownloadsAgainOnlyWhenIncomplete() throws Exception {
        AppHost.serve(WWW);
        File apk = new File(AppHost.launch().get().getFilesDir(), "kexuejisuanqi.apk");
        long whole = APK.length();
        AppHost.await(() -> recorded(apk)[1] == whole);
        // Marks every row (null selection) with threadid -1, a value no thread id takes, so a
        // later download shows up as threadid turning positive again.
        ContentValues mark = new ContentValues();
        mark.put("threadid", -1);
        resolver().update(RECORDS, mark, null, null);
        AppHost.launch();
        // With the record complete, this launch must start no download: after settle the row still
        // holds -1 and the full length.
        settle();
        assertArrayEquals(new long[]{-1, whole}, recorded(apk));

        // The record now claims one byte less than is served (whole - 1 against whole), so the
        // next launch is expected to download again, replacing threadid and ending with the file
        // at full length.
        mark.put("downloadlength", whole - 1);
        resolver().update(RECORDS, mark, null, null);
        AppHost.launch();
        AppHost.await(() -> recorded(apk)[0] > 0 && recorded(apk)[1] == whole);
        assertEquals(whole, apk.length());
    }

    @Test
    public void downloadRecordsInsertQueryUpdateDelete() throws Exception {
        ContentResolver resolver = resolver();
        File file = new File("/a.apk");
        String[] where = {"/a.apk"};
        ContentValues values = new ContentValues();
        values.put("path", "/a.apk");
        values.put("threadid", 7);
        values.put("downloadlength", 10);
        // Exercises the provider alone: the path need not exist as a file, since rows are matched
        // only by the path column.
        resolver.insert(RECORDS, values);
        assertArrayEquals(new long[]{7, 10}, recorded(file));
        values.put("downloadlength", 20);
        resolver.update(RECORDS, values, "path=?", where);
        assertArrayEquals(new long[]{7, 20}, recorded(file));
        // A URI below the table path is expected to give a null cursor rather than rows.
        assertNull(resolver.query(Uri.withAppendedPath(RECORDS, "x"), null, null, null, null));
        resolver.delete(RECORDS, "path=?", where);
        // After the delete no row matches, which recorded reports as {0, 0}.
        assertArrayEquals(new long[]{0, 0}, recorded(file));
    }

    private static MainUI launchWithDialog() throws Exception {
        MainUI main = AppHost.launch().get();
        // Returns only once the agree button is visible, that is, once the first-run dialog shows
        // the fetched policy.
        AppHost.await(() -> main.mainPanel.agreeButton.isShown());
        return main;
    }

    private static boolean consent() {
        // Mode 0 is MODE_PRIVATE; a missing ysxy key reads as false, so no stored answer counts as
        // not agreed.
        return MainUI.instance.getSharedPreferences(MainUI.appPackage, 0).getBoolean("ysxy", false);
    }

    private static String[] requestedPermissions() throws Exception {
        // peek leaves the queued start in place while polling; getNextStartedActivity then removes
        // it, so each call consumes one started activity and reads the names from the extra
        // Android's permission-request intent carries.
        AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    // {threadid, downloadlength} of file's record, {0, 0} when there is none
    private static long[] recorded(File file) {
        try (Cursor c = resolver().query(RECORDS, new String[]{"threadid", "downloadlength"},
                "path=?", new String[]{file.getPath()}, null)) {
            // Only the first matching row is read, and try-with-resources closes the cursor.
            return c.moveToNext() ? new long[]{c.getLong(0), c.getLong(1)} : new long[]{0, 0};
        }
    }

    // lets the last launch's update check, and any download it starts, finish
    private static void settle() throws Exception {
        // MainUI's threads are joined before UpdateManager's, so a download thread started while
        // they run is already alive when the second pass snapshots the live threads; each pass
        // ends with an AppHost.await whose condition is already true.
        for (Class<?> owner : new Class<?>[]{MainUI.class, UpdateManager.class}) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Matches anonymous or inner Thread subclasses declared in owner, such as the one
                // startDownload creates; threads made with plain new Thread(...) have no enclosing
                // class and are never joined here.
                if (t.getClass().getEnclosingClass() == owner) {
                    t.join();
                }
            }
            AppHost.await(() -> true);
        }
    }

    private static String policy() throws Exception {
        // The policy comes from a different host folder than the update files, and it is decoded
        // as UTF-8 to compare with the dialog text.
        File file = new File(WWW, "www.appmaker.example/update/UserProtocol.txt");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
