/*
 * Loads a drawable resource or a URL into an ImageView through Glide, always circle-cropped, and
 * skips the load when the view belongs to a finishing or destroyed activity.
 */
package com.welsatec.fz.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop

object ImageLoadUtils {
    /** Glide refuses a destroyed activity: check before loading. */
    fun canLoadImage(context: Context?): Boolean {
        var c = context
        // Unwraps wrappers until an Activity or a non-wrapper base is found; a null or application
        // context ends as a non-Activity and answers true.
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c !is Activity || (!c.isFinishing && !c.isDestroyed)
    }

    fun loadResource(view: ImageView, resId: Int) {
        if (canLoadImage(view.context)) Glide.with(view).load(resId).transform(CircleCrop()).into(view)
    }

    fun loadUrl(view: ImageView, url: String) {
        if (canLoadImage(view.context)) Glide.with(view).load(url).transform(CircleCrop()).into(view)
    }
}
