/*
 * Holds one photo's nullable image strings, one per size or crop variant, each defaulting to
 * empty, and is Serializable.
 */
package com.welsatec.fz.http.bean

import java.io.Serializable

data class  PhotoSrc(
        var original: String? = "", var large2x: String? = "", var large: String? = "",
        var medium: String? = "", var small: String? = "", var portrait: String? = "",
        var landscape: String? = "", var tiny: String? = ""
) :Serializable
