// Stand-in for the ad SDK's manager (the real SDK is not a package of any registry): it serves
// no ads, it shows a plain placeholder banner in the layout it is given.
package adsdk.core.main;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdManager {
    private static AdManager instance;
    public static Handler handler = new Handler(Looper.getMainLooper());
    /** Shows the banner again; MainUI takes it off the handler when ads stop. */
    public static Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            getInstance().show();
        }
    };
    public String configFile;
    public boolean running = false;
    private Activity activity;
    private ViewGroup bannerLayout;
    private AdListener listener;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Application application, Activity activity, ViewGroup bannerLayout, FrameLayout fullScreen) {
        this.activity = activity;
        this.bannerLayout = bannerLayout;
        running = true;
        handler.post(refreshTask);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void reload() {
        running = true;
        show();
    }

    public void stop() {
        running = false;
    }

    public String getStatus() {
        return running ? "running" : "stopped";
    }

    private void show() {
        if (!running || bannerLayout == null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("广告");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.YELLOW);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                    listener.onClose();
                }
            }
        });
        bannerLayout.removeAllViews();
        bannerLayout.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShow();
        }
    }
}
