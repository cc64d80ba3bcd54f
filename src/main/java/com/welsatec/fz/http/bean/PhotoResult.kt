/*
 * Photo metadata with dimensions, photographer details, a nested PhotoSrc and a liked flag.
 */
package com.welsatec.fz.http.bean

import java.io.Serializable

/**
 * Implements Serializable, so a non-null src must be a serializable PhotoSrc for serialization to
 * succeed.
 */
data class PhotoResult(
    var id: String? = "",

    var width: Int = 0,

    var height: Int = 0,

    var url: String? = "",

    var photographer: String? = "",

    var photographer_url: String? = "",

    var photographer_id: String? = "",

    var avg_color: String? = "",

    var src: PhotoSrc? = null,

    var liked: Boolean = false) : Serializable
