/*
 * Adds a debounced click listener extension for views.
 */
package com.welsatec.fz.ui.base

import android.view.View

private const val CLICK_INTERVAL = 500L

/**
 * The app's click listener: a second tap on the same view within 500 ms is dropped.
 */
fun View.onSafeClick(block: () -> Unit) {
    // Each listener keeps its own lastClick. With taps at 1000 and 1300 ms, the second is dropped
    // because 300 < 500.
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= CLICK_INTERVAL) {
            lastClick = now
            block()
        }
    }
}
