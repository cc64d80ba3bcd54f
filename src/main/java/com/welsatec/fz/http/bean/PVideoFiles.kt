/*
 * Describes one file variant of a video: quality, type, dimensions and link.
 */
package com.welsatec.fz.http.bean

data class PVideoFiles(
    var quality: String? = "",
    var file_type: String? = "",
    var width: Int = 0,
    var height: Int = 0,
    var link: String? = ""
)
