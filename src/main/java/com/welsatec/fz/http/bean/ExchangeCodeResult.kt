/*
 * Parcelable exchange code with its validity range and course URL, all nullable strings defaulting
 * to empty.
 */
package com.welsatec.fz.http.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ExchangeCodeResult(
    var code: String? = "",
    var effectiveFrom: String? = "",
    var effectiveTo: String? = "",
    var courseUrl: String? = ""
) : Parcelable
