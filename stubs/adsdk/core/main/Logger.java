// Stand-in for the ad SDK's logger: writes to Android's log.
package adsdk.core.main;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
