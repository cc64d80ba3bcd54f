package com.welsatec.fz.utils;

import android.content.Context;

/**
 * STAND-IN for the OAID lookup through the MSA (Mobile Security Alliance) SDK, which can't be had
 * here: there is no provider to ask, so the OAID is unknown (null); the device requests then go out
 * without it, as they do on devices without MSA.
 */
public final class MiitHelper2 {

    private static final MiitHelper2 INSTANCE = new MiitHelper2();

    private MiitHelper2() {
    }

    public static MiitHelper2 getInstance() {
        return INSTANCE;
    }

    public String getOaid(Context context) {
        return null;
    }
}
