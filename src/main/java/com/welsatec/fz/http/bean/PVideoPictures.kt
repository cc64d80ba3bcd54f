/*
 * Pairs a picture string with an integer nr, defaulting to empty and zero.
 */
package com.welsatec.fz.http.bean

data class PVideoPictures(
    var picture: String? = "",
    var nr: Int = 0
)
