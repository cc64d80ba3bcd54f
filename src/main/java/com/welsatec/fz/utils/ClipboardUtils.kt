/*
 * Puts text on the system clipboard as a plain-text clip labelled "text", replacing whatever clip
 * was there.
 */
package com.welsatec.fz.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    fun copy(text: String, context: Context) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
