/*
 * Static helpers that read device and app facts through the utility library's application, plus a
 * Base64 encoder.
 */
package unnamed;

import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;

import java.nio.charset.StandardCharsets;

public final class DeviceInfo {
    /** 签名上报需 Android 9 及以上。 */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Encodes as UTF-8, then as Base64 without line breaks, so "ab" gives "YWI="; null gives an
     * empty string.
     */
    public static String encode(String value) {
        return value == null ? "" : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getAppVersion() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
