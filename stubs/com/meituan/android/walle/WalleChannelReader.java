/*
 * STAND-IN for Meituan Walle's channel reader (com.meituan.android.walle:library is not served
 * here). Walle reads the channel that a packaging step wrote into the APK signing block; this
 * build writes none, so there is no channel and getChannel answers null, as Walle does for an APK
 * without a channel block. DeviceParamUtils then falls back to the APP_CHANNEL meta-data.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
