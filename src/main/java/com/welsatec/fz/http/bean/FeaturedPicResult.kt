/*
 * Serializable page of photos with page number, page size and next-page link.
 */
package com.welsatec.fz.http.bean

import java.io.Serializable

data class FeaturedPicResult(
    var page: Int = 0,
    var per_page: Int = 0,
    var photos: ArrayList<PhotoResult>? = null,
    var next_page: String? = ""
) :
    Serializable
