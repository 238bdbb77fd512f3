/*
 * Starts SdkInitializer while the base context is attached, the earliest point of startup, and
 * keeps a static reference for getInstance. That reference stays null until onCreate runs.
 */
package net.telvinia.play.calculator;

import android.app.Application;
import android.content.Context;

import appsupport.base.loader.SdkInitializer;

public class MMUApplication extends Application {
    private static MMUApplication instance;

    public static MMUApplication getInstance()
    {
        return instance;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkInitializer.init(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
