/*
 * Reads a device id for callers that can cope with null: each gate below returns null rather than
 * throwing, so the only outputs are the id or null.
 */
package com.welsatec.fz.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * Fallback IMEI lookup through the older TelephonyManager.getDeviceId. Needs READ_PHONE_STATE and
 * answers null without it, or when the system refuses (Android 10+ for ordinary apps).
 */
public final class ImeiUtils {

    private ImeiUtils() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // The permission is checked first, so no telephony service is requested without it.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return null;
            }
            return tm.getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }
}
