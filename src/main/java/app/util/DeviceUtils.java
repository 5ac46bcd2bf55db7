/*
 * Supplies device and install identifiers, a new-or-old user label and an MD5 hex helper, all from
 * static state. application and preferences must be set before any getter runs. Each identifier is
 * cached in its static field after its first read.
 */
package app.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DeviceUtils {

    public static String advertisingId;
    public static String androidId;
    public static Application application;
    public static String installId;
    public static SharedPreferences preferences;

    public static String getInstallId() {
        // Once cached, the value is returned even if the preference later changes; a missing key
        // yields "" and is cached as well.
        if (installId == null) {
            installId = preferences.getString("ES_INSTALL_ID", "");
        }
        return installId;
    }

    public static String getAndroidId() {
        // Reads the stored id first, and only when it is empty queries the system Android ID and
        // saves it.
        if (androidId == null) {
            androidId = preferences.getString("ANDROID_ID", "");
            if (TextUtils.isEmpty(androidId)) {
                //并没有存储到SharedPreferences中
                String tempId = Settings.Secure.getString(application.getContentResolver(), "android_id");
                // If the system returns null or empty, androidId stays "" for this process, so the
                // system is not asked again until the process restarts.
                if (tempId != null && !TextUtils.isEmpty(tempId)) {
                    //手机Id获取成功
                    androidId = tempId;
                    //放到SharedPreferences中进行保存
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("ANDROID_ID", androidId);
                    editor.apply();
                }
            }
        }
        return androidId;
    }

    public static String getAdvertisingId() {
        // This class never writes ADVERTISING_ID; it only reads it, and a missing key caches "".
        if (advertisingId == null) {
            advertisingId = preferences.getString("ADVERTISING_ID", "");
        }
        return advertisingId;
    }

    public static String getUserType() {
        // Dates are formatted in the Asia/Shanghai zone, so the day boundary is the same whatever
        // the device's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String newOldState = "";
        // The first call ever stores today's date as the first-open day; later calls leave it
        // untouched.
        if(TextUtils.isEmpty(preferences.getString("new_old", ""))){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("new_old", sdf.format(new Date()));
            editor.apply();
        }
        String user_open_date = preferences.getString("new_old", "");
        String now_date = sdf.format(new Date());
        // The label is "new" only on the same calendar day as the first open, and "old" from the
        // next day on.
        if (user_open_date.equals(now_date)) {
            newOldState = "new";
        } else {
            newOldState = "old";
        }
        return newOldState;
    }

    public static String md5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = md5.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Each byte is masked to 0-255 and padded to two hex digits, so 0x0A becomes "0a" and
            // the result is a 32-character lowercase string.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();
    }

}
