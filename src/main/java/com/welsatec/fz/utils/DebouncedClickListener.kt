/*
 * Subclasses get only clicks that come 500 ms or more after the last accepted one.
 */
package com.welsatec.fz.utils

import android.view.View

/**
 * A click listener that drops a second tap within 500 ms.
 */
abstract class DebouncedClickListener : View.OnClickListener {
    private var lastClick = 0L

    abstract fun onPreventDoubleClick(v: View?)

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        // Taps at 1000, 1300 and 1600 ms pass, drop, pass: a dropped tap does not restart the
        // wait.
        if (now - lastClick >= 500L) {
            lastClick = now
            onPreventDoubleClick(v)
        }
    }
}
