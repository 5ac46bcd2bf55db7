/*
 * Fills the static state other code reads, when the process starts. DeviceUtils gets this
 * application and its private app_prefs preferences. MyApp gets this package's version code and
 * version name, and the channel entry from the application meta-data.
 */
package com.cyvirel.uangcepat;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util.DeviceUtils;

/**
 * Sets up DeviceUtils and MyApp's values when the app starts.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtils.application = this;
        DeviceUtils.preferences = getSharedPreferences("app_prefs", MODE_PRIVATE);
        // A failed package lookup only prints the stack trace, and the MyApp fields not yet set
        // keep their defaults, 0 or null.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            MyApp.versionCode = packageInfo.versionCode;
            MyApp.versionName = packageInfo.versionName;
            MyApp.channel = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
