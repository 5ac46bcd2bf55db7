/*
 * Checks the DeviceUtils id getters against SharedPreferences and Settings.Secure, the new or old
 * user rule kept under new_old, and md5 formatting; AppTest clears the cached ids before each
 * test.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.cyvirel.uangcepat.AppTest;

import org.junit.Test;

public class DeviceUtilsTest extends AppTest {

    @Test
    public void idsComeFromThePreferencesAndAndroidIdElseFromSettings() {
        DeviceUtils.preferences.edit().putString("ES_INSTALL_ID", "install-1").putString("ADVERTISING_ID", "ad-1").commit();
        // No ANDROID_ID is stored yet, so getAndroidId must fall back to Settings and then write
        // that value under ANDROID_ID.
        Settings.Secure.putString(DeviceUtils.application.getContentResolver(), "android_id", "settings-1");

        assertEquals("install-1", DeviceUtils.getInstallId());
        assertEquals("ad-1", DeviceUtils.getAdvertisingId());
        assertEquals("settings-1", DeviceUtils.getAndroidId());
        assertEquals("settings-1", DeviceUtils.preferences.getString("ANDROID_ID", ""));

        DeviceUtils.preferences.edit().putString("ANDROID_ID", "stored-1").commit();
        // Clearing the cached field forces a fresh read, which now finds the stored preference
        // before Settings.
        DeviceUtils.androidId = null;
        assertEquals("stored-1", DeviceUtils.getAndroidId());
    }

    @Test
    public void userIsNewOnTheDayOfFirstUseOnly() {
        assertEquals("new", DeviceUtils.getUserType());
        assertEquals("new", DeviceUtils.getUserType());

        // Two calls on a fresh install both give new, while a stored first-use date from an
        // earlier day gives old.
        DeviceUtils.preferences.edit().putString("new_old", "2026-01-01").commit();
        assertEquals("old", DeviceUtils.getUserType());
    }

    @Test
    public void md5IsThirtyTwoLowercaseHexDigits() {
        // md5 of "a" is written as lowercase hex, padded to 32 digits.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", DeviceUtils.md5("a"));
    }
}
