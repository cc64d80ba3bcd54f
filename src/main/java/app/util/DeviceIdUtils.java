/*
 * Returns the IMEI or null and never throws. Every failed precondition returns early and every
 * error during the lookup is caught, so a caller needs only a null check.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * IMEI through TelephonyManager.getImei (API 26+). Needs READ_PHONE_STATE; answers null without
 * it or when the system refuses (Android 10+ for ordinary apps).
 */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // Even with the permission granted, getImei can still throw, for example a
        // SecurityException. Catching Throwable maps that to null as well.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getImei();
        } catch (Throwable e) {
            return null;
        }
    }
}
