/*
 * Describes one video: size, duration, image, user, and nullable ArrayLists of file variants and
 * pictures, with numbers defaulting to zero.
 */
package com.welsatec.fz.http.bean

import java.util.ArrayList

data class PVideoBean(
    var width: Int = 0,
    var height: Int = 0,
    var url: String? = "",
    var image: String? = "",
    var duration: Int = 0,
    var user: PVideoUser? = null,
    var video_files: ArrayList<PVideoFiles>? = null,
    var video_pictures: ArrayList<PVideoPictures>? = null
)
