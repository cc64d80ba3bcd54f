/*
 * Runs Love.init at most once per process using double-checked locking. The volatile flag lets
 * later calls return without locking, and the recheck inside the lock stops two first callers from
 * both initialising.
 */
package app.util;

import android.util.Log;

import com.agg.common.love.Love;
import com.welsatec.fz.utils.AppUtils;

/**
 * Prepares the Love crypto library once per process. EncryInterceptor calls it before every
 * request, so later calls return at once.
 */
public final class SdkInit {

    private static volatile boolean initialized;

    private SdkInit() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        synchronized (SdkInit.class) {
            if (!initialized) {
                Love.init(AppUtils.getContext());
                initialized = true;
                Log.i("SdkInit", "Love ready");
            }
        }
    }
}
