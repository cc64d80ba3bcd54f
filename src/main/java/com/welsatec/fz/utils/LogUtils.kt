/*
 * EventTracker.onEvent drops its context and forwards the event name to LogUtils, which writes it
 * at verbose level under the tag fz_track.
 */
package com.welsatec.fz.utils

import android.content.Context
import android.util.Log

/** Analytics events: there is no analytics backend in this build, so events are logged. */
object LogUtils {
    fun trackEvent(event: String) {
        Log.v("fz_track", event)
    }
}

object EventTracker {
    fun onEvent(context: Context, event: String) {
        LogUtils.trackEvent(event)
    }
}
