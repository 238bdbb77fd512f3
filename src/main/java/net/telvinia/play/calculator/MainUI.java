/*
 * Hosts four calculator modes as fragments over a native library that holds the calculation state,
 * and adds privacy prompts, an update check and banner and overlay ads around them. onCreate
 * applies the theme, holds a screen wake lock, builds PrivacyHelper, shows the fragment for the
 * saved mode and initialises the native engine. Fragments call updateDisplay, which passes a key
 * id to native code and reads back three display strings. Ads start only when PrivacyHelper allows
 * them; NetworkReceiver then reloads them on reconnection, and hideAdIfNeeded or cleanupAds tear
 * them down and unregister the receiver.
 */
package net.telvinia.play.calculator;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import adsdk.core.main.AdListener;
import adsdk.core.main.AdManager;
import adsdk.core.main.Logger;
import appupdate.lib.config.AppConfig;
import appupdate.lib.manager.UpdateManager;

public class MainUI extends FragmentActivity {
    /**
     * Set in onCreate. The handlers and dpToPx read it, so they depend on onCreate having run.
     */
    public static MainUI instance;
    public static String appPackage = "net.telvinia.play.calculator";
    /**
     * Counts CONNECTED broadcasts since the last disconnect, and only the first one reloads ads.
     * It is static, so onDestroy and cleanupAds reset it to 0.
     */
    public static int networkConnectCount = 0;
    public PrivacyHelper mainPanel;
    public Signature m_playid;
    public static String currentTitle;
    RelativeLayout adLayout;

    static {
        // Loads the library behind every native method below, before any instance exists, so
        // InitData and the other native calls can be resolved.
        System.loadLibrary("dongyanmengcalulator");
    }

    public CalculatorFragment normalFragment;
    public KeypadFragment workFragment;
    public ConversionFragment unitFragment;
    public DateFragment dateFragment;
    public FragmentManager fragmentManager;
    /**
     * Shared by showFragmentForMode and commitPendingTransaction, and set back to null once
     * committed.
     */
    public FragmentTransaction fragmentTransaction;
    public AlertDialog m_dialog;
    NetworkReceiver networkReceiver;
    boolean adEnabled = false;
    public int themeId = R.style.AppTheme;
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    AdManager adManager;
    /**
     * Dispatches on msg.arg1. 1 shows a toast, 2 switches the privacy dialog to a network error
     * with only the confirm button, 3 shows the protocol text with agree and cancel buttons and
     * makes the dialog non-cancelable, and 4 shows the text with only agreeLayout. Other values
     * change nothing.
     */
    public Handler clickHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    System.out.println("读取协议文件异常");
                    Toast.makeText(MainUI.instance, "读取协议文件异常", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    System.out.println("网络连接异常");
                    mainPanel.contentText.setText("网络连接异常，无法正常读取隐私政策和用户协议");
                    mainPanel.confirmButton.setVisibility(View.VISIBLE);
                    mainPanel.cancelButton.setVisibility(View.GONE);
                    mainPanel.agreeButton.setVisibility(View.GONE);
                    mainPanel.agreeLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    mainPanel.dialog.setCancelable(false);
                    mainPanel.contentText.setText(mainPanel.protocolText);
                    mainPanel.agreeLayout.setVisibility(View.GONE);
                    mainPanel.confirmButton.setVisibility(View.GONE);
                    mainPanel.cancelButton.setVisibility(View.VISIBLE);
                    mainPanel.agreeButton.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mainPanel.contentText.setText(mainPanel.protocolText);
                    mainPanel.agreeLayout.setVisibility(View.VISIBLE);
                    mainPanel.confirmButton.setVisibility(View.GONE);
                    mainPanel.cancelButton.setVisibility(View.GONE);
                    mainPanel.agreeButton.setVisibility(View.GONE);
                    break;
            }
            // Returning false means the Handler's own handleMessage still runs after this
            // callback.
            return false;
        }
    });
    /**
     * Created on the main thread, so it runs there when onCreate's worker thread posts to it. It
     * configures UpdateManager, then either downloads a newer package or shows the version info.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                UpdateManager manager = new UpdateManager(MainUI.this);
                UpdateManager.apkName = "kexuejisuanqi.apk";
                manager.packageName = appPackage;
                manager.updateUrl = "https://www.calc-updates.example/update/";
                AppConfig.downloadName = "kexuejisuanqidownload";

                if (manager.isNewVersionAvailable()) {

                    // Days compare as eight-digit year-month-day strings, so any two times on the
                    // same calendar day give equal strings.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间

                    String str = formatter.format(curDate);

                    String lastDate = mainPanel.getSoftUpdate();
                    // download at most once a day unless the package is incomplete
                    if (!str.equals(lastDate) || !manager.isApkComplete()) {
                        manager.startDownload();
                        mainPanel.saveUpdateInfo(str);
                    }

                } else {
                    manager.showVersionInfo(manager.getVersionInfo(), false);
                }

            } catch (Exception e) {
                // Any exception while checking or downloading is caught here and goes no further,
                // so the activity carries on without an update.
                e.getMessage();
            }
        }
    };
    /**
     * adShownCount counts onShow callbacks and adClicked latches on the first click, and together
     * they decide when hideAdIfNeeded removes ads. receiverRegistered and adClosed decide whether
     * the receiver still has to be unregistered.
     */
    private boolean adClicked = false;
    private int adShownCount = 0;
    public boolean receiverRegistered = false;
    public boolean adClosed = false;

    /**
     * InitData and then Init run once in onCreate, after the first fragment transaction. SetMode
     * is called from showFragmentForMode with 1 for mode 0 and 2 for mode 1.
     */
    public native void InitData();

    public native void Init();

    public native void SetMode(int mode);

    /**
     * The engine takes a key id here, and DisplayTOP, DisplayBOTTOMLEFT and DisplayBOTTOM read its
     * display lines afterwards; updateDisplay calls them in that order.
     */
    public native void OnBnClicked(int id);

    public native String DisplayTOP();

    public native String DisplayBOTTOMLEFT();

    public native String DisplayBOTTOM();

    public native void DateAddDate(int dateOffsetYear, int dateOffsetMonth, int dateOffsetDay,
                                   int year, int month, int day, int hour, int minute, int second);

    public native void DateSubDate(int dateOffsetYear, int dateOffsetMonth, int dateOffsetDay,
                                   int year, int month, int day, int hour, int minute, int second);

    public native int DateDiff(int year1, int month1, int day1, int year2, int month2, int day2);

    public native double UnitCalculate
            (int mode, int categoryIndex, int item, double a, double b);

    public native void Diff(int modeFrom, int infoFrom, int modeTo, int infoTo,
                            int ageFrom, int genderFrom, int sportFrom, int timeFrom,
                            int ageTo, int genderTo, int sportTo, int timeTo);

    public native int GetY();

    public native int GetM();

    public native int GetD();

    public native int GetW();

    /**
     * Commits only a non-null transaction that holds operations, then clears the field so the same
     * transaction is never committed twice. An empty transaction is left in the field.
     */
    private void commitPendingTransaction() {
        if (fragmentTransaction == null || fragmentTransaction.isEmpty())
            return;
        fragmentTransaction.commit();
        fragmentTransaction = null;
    }

    /**
     * Listens for Wi-Fi state and connectivity broadcasts. It is registered only while ads are
     * enabled, and receiverRegistered and adClosed record whether unregisterNetworkReceiver still
     * needs to run.
     */
    private void registerNetworkReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.wifi.STATE_CHANGE");
        mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, mFilter);

    }

    /**
     * Reads the saved mode, writes it back, and adds that mode's fragment the first time the mode
     * is needed. Modes 0, 2 and 3 request portrait and mode 1 requests landscape. Only modes 0 and
     * 1 change the native engine mode.
     */
    private void showFragmentForMode() {
        fragmentTransaction = fragmentManager.beginTransaction();
        int uiMode = mainPanel.getUiMode();
        switch (uiMode) {
            case 0: {
                mainPanel.saveUiMode(0);
                SetMode(1);
                if (null == normalFragment) {
                    normalFragment = new CalculatorFragment();
                    // Orientation is requested only when the fragment is created. If it already
                    // exists, this branch changes neither the orientation nor the fragment.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fragmentTransaction.add(R.id.content, normalFragment, getString(R.string.normal));
                    commitPendingTransaction();
                }
                // currentTitle is updated even when the fragment already existed.
                currentTitle = getString(R.string.normal);
            }
            break;
            case 1: {
                mainPanel.saveUiMode(1);
                SetMode(2);
                if (null == workFragment) {
                    workFragment = new KeypadFragment();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fragmentTransaction.add(R.id.content, workFragment, getString(R.string.work));
                    commitPendingTransaction();
                }
                currentTitle = getString(R.string.work);
            }
            break;
            case 2: {
                mainPanel.saveUiMode(2);
                if (null == unitFragment) {
                    unitFragment = new ConversionFragment();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fragmentTransaction.add(R.id.content, unitFragment, getString(R.string.danwei));
                    commitPendingTransaction();
                }
                currentTitle = getString(R.string.danwei);
            }
            break;
            case 3: {
                mainPanel.saveUiMode(3);
                if (null == dateFragment) {

                    dateFragment = new DateFragment();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fragmentTransaction.add(R.id.content, dateFragment, getString(R.string.riqi));
                    commitPendingTransaction();
                }
                currentTitle = getString(R.string.riqi);
            }
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the theme comes from saved state so it matches what was shown before;
        // otherwise it comes from ThemeHelper.
        if (null == savedInstanceState) {
            themeId = ThemeHelper.getThemeId(this);
        } else {
            themeId = savedInstanceState.getInt("theme");
        }
        setTheme(themeId);

        // Must come before setContentView, because requestWindowFeature throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on and bright while the activity is in front. The lock is not reference
        // counted, so the single release in onPause undoes the acquires from both onCreate and
        // onResume.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "myapp:mywakeLocktag");
        wakeLock.setReferenceCounted(false);

        wakeLock.acquire();
        setContentView(R.layout.activity_main);
        instance = this;
        // PrivacyHelper must exist before showFragmentForMode, which reads and saves the ui mode
        // through it.
        mainPanel = new PrivacyHelper();
        mainPanel.initSounds();
        fragmentManager = getSupportFragmentManager();
        showFragmentForMode();

        mainPanel.checkSignature(7);
        InitData();
        Init();
        // Permission requests, the ad layout, AdManager and the network receiver are set up only
        // when isNotSameAsFirstDay returns true. Otherwise adLayout and adManager stay null and
        // receiverRegistered stays false.
        if (mainPanel.isNotSameAsFirstDay()) {
            adEnabled = true;
        }

        if (adEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestRuntimePermissions();

            }
            adLayout = (RelativeLayout) this.findViewById(R.id.ad2);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The banner is fixed at 350 by 60 dp; at density 2.0 that is 700 by 120 pixels.
            int width = dpToPx(350);
            int height = dpToPx(60);
            params.width = width;
            params.height = height;
            adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            adLayout.setLayoutParams(params);

            // A full-width overlay, invisible at first, is added on top of the content view and
            // handed to AdManager together with the banner layout.
            FrameLayout full = new FrameLayout(this);
            FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            full.setVisibility(View.INVISIBLE);
            full.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            addContentView(full, f);
            adManager = AdManager.getInstance();

            adManager.configFile = "gg_kxjsq3.xml";
            adManager.init(MMUApplication.getInstance(), MainUI.this, adLayout, full);
            // onShow counts displays, onClick latches adClicked, and onClose lets hideAdIfNeeded
            // decide whether ads go away for good.
            adManager.setListener(new AdListener() {
                @Override
                public void onShow() {
                    adShownCount++;
                }

                @Override
                public void onClick() {
                    adClicked = true;
                }

                @Override
                public void onClose() {
                    hideAdIfNeeded();
                }
            });
            // Set only here, so onDestroy and cleanupAds unregister only when ads were enabled.
            registerNetworkReceiver();
            receiverRegistered = true;
            mainPanel.isSameAsFirstGGDay();

        }
        mainPanel.checkPrivacyAgreement();
        // Posting from a worker thread queues the update check on the main thread, where it runs
        // after onCreate returns.
        new Thread() {
            public void run() {
                updateHandler.sendEmptyMessage(0);
            }
        }.start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy", "onDestroy" + AdManager.getInstance().getStatus());

        AdManager.getInstance().stop();
        AdManager.handler.removeCallbacks(AdManager.refreshTask);
        // Skipped when hideAdIfNeeded already unregistered the receiver or cleanupAds cleared
        // receiverRegistered. A second unregisterReceiver would throw IllegalArgumentException.
        if (receiverRegistered && !adClosed)
            unregisterNetworkReceiver();
        networkConnectCount = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always asks for confirmation and consumes the key. Confirming stops the ads and
        // kills the process rather than finishing the activity. Other keys return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle("友情提示").setMessage("您确定退出吗?")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cleanupAds();
                            Process.killProcess(Process.myPid());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();

            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clears the menu each time it is prepared, so it never holds items.
        menu.clear();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // One release fully drops the non-counted lock, so the screen can sleep while the activity
        // is in the background.
        wakeLock.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("theme", themeId);
    }

    /**
     * Sends the key to the engine, copies the top and bottom-left strings unchanged, and groups
     * the integer part of the bottom result in thousands. For example, "1234567.89" splits into
     * "1234567" and "89" and shows as "1,234,567.89". "12." splits into a single part and is shown
     * unchanged. A string whose only dot is at index 0 goes through the no-dot branch.
     */
    public void updateDisplay(int button, TextView LStrTOP, TextView LStrBOTTOM, TextView BtmViewResult) {
        OnBnClicked(button);

        String strTOP = DisplayTOP();
        String strBOTTOMLEFT = DisplayBOTTOMLEFT();
        String strBOTTOM = DisplayBOTTOM();
        System.out.println("strTOP=" + strTOP);
        System.out.println("strBOTTOMLEFT=" + strBOTTOMLEFT);
        System.out.println("strBOTTOM=" + strBOTTOM);
        LStrTOP.setText(strTOP);
        LStrBOTTOM.setText(strBOTTOMLEFT);
        String sRet = "";

        if (strBOTTOM.indexOf(".") > 0) {

            int cc = strBOTTOM.split("\\.").length;

            if (cc == 2) {
                String xs = strBOTTOM.split("\\.")[0];
                String xss = strBOTTOM.split("\\.")[1];
                sRet = formatThousands(xs) + "." + xss;
            }
            if (cc == 1) {
                sRet = strBOTTOM;
            }
        } else {
            sRet = formatThousands(strBOTTOM);
        }
        BtmViewResult.setText(sRet);
    }

    /**
     * Once more than 8 displays have been counted or any ad was clicked, it clears the banner,
     * stops AdManager and its refresh task, unregisters the receiver and returns false. Otherwise
     * it returns adClosed unchanged. For example, the ninth onShow makes the count 9, so the next
     * onClose removes the ads.
     */
    public boolean hideAdIfNeeded() {
        if (adShownCount > 8 || adClicked) {
            adLayout.removeAllViews();
            AdManager.getInstance().stop();
            AdManager.handler.removeCallbacks(AdManager.refreshTask);

            unregisterNetworkReceiver();
            // receiverRegistered stays true here, so adClosed is the flag that onDestroy and
            // cleanupAds check before unregistering.
            adClosed = true;

            return false;
        }

        return adClosed;
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestRuntimePermissions() {
        // Collects only the permissions not yet granted and asks for them in one request with code
        // 1024. Nothing is requested when all three are already granted.
        List<String> needPermissions = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (needPermissions.size() != 0) {
            String[] perms = new String[needPermissions.size()];
            needPermissions.toArray(perms);
            requestPermissions(perms, 1024);
        }
    }

    /**
     * Hides the current fragment and shows the target, adding the target on first use so existing
     * fragments keep their state. Orientation follows the same per-mode rule as
     * showFragmentForMode, but the mode is not saved and SetMode is not called here.
     */
    public void switchFragment(Fragment fromFragment,
                               Fragment toFragment, int uiMode) {
        fragmentTransaction = fragmentManager.beginTransaction();

        switch (uiMode) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
        if (!toFragment.isAdded()) {
            fragmentTransaction.hide(fromFragment)
                    .add(R.id.content, toFragment).commit();
        } else {
            fragmentTransaction.hide(fromFragment).show(toFragment).commit();
        }
    }

    public void adShowAndGone(View view) {
    }

    /**
     * Reads the resources through instance, so it needs onCreate to have set that field. For
     * example, 350 dp at density 1.5 rounds to 525 px.
     */
    private int dpToPx(int dps) {
        return Math.round(dps * instance.getResources().getDisplayMetrics().density);
    }

    /**
     * An inner class, so it can reach adLayout, adManager and the static connection count.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            //网络改变的时候，会自动调用这个方法

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Cancels the pending refresh task before reloading, and only on the first
                // CONNECTED broadcast since the count was last reset. The adLayout check skips the
                // reload when ads were never set up.
                if (NetworkInfo.State.CONNECTED == info.getState()) {


                    Logger.log("adnet", "有网络连接" + networkConnectCount);

                    networkConnectCount++;
                    if (networkConnectCount == 1) {
                        if (adLayout != null) {
                            AdManager.handler.removeCallbacks(AdManager.refreshTask);
                            adManager.reload();
                        }
                    }
                } else {
                    // Any state other than CONNECTED resets the count, so the next connection
                    // reloads ads again, and it cancels the scheduled refresh.
                    Logger.log("adnet", "无网络连接");
                    networkConnectCount = 0;
                    AdManager.handler.removeCallbacks(AdManager.refreshTask);
                }
            }
        }
    }

    /**
     * Runs when the user confirms exit. It marks AdManager as not running, stops it and its
     * refresh task, then unregisters the receiver unless it was never registered or hideAdIfNeeded
     * already did so.
     */
    public void cleanupAds() {
        Logger.log("adnet", "desAd=" + networkConnectCount);
        AdManager.getInstance().running = false;
        networkConnectCount = 0;
        Logger.log("onDestroy", "onDestroy" + AdManager.getInstance().getStatus());

        AdManager.getInstance().stop();

        AdManager.handler.removeCallbacks(AdManager.refreshTask);
        if (!receiverRegistered || adClosed)
            return;
        unregisterNetworkReceiver();
        receiverRegistered = false;

        networkConnectCount = 0;
    }

    /**
     * Inserts a comma every three digits from the right: it reverses the string, cuts it into
     * three-character chunks each followed by a comma, trims a trailing comma and reverses back. A
     * leading minus is stripped and put back through recursion, and an empty string returns empty.
     * For example, "1234567" reverses to "7654321", becomes "765,432,1" and returns "1,234,567".
     * "123456" becomes "654,321," and is trimmed to give "123,456".
     */
    private static String formatThousands(String str) {
        if (str.startsWith("-"))
            return "-" + formatThousands(str.substring(1));
        StringBuilder strBuilder = new StringBuilder(str);
        str = strBuilder.reverse().toString();
        String str2 = "";
        for (int i = 0; i < str.length(); i++) {
            // Fewer than three characters remain, so the rest (possibly empty) is appended without
            // a comma and the loop stops.
            if (i * 3 + 3 > str.length()) {
                str2 += str.substring(i * 3, str.length());
                break;
            }
            str2 += str.substring(i * 3, i * 3 + 3) + ",";
        }
        if (str2.endsWith(",")) {
            str2 = str2.substring(0, str2.length() - 1);
        }
        strBuilder = new StringBuilder(str2);
        strBuilder = strBuilder.reverse();
        return strBuilder.toString();
    }
}
