/*
 * Paged video results: page numbers, totals and a nullable video list.
 */
package com.welsatec.fz.http.bean

data class PVideoResult(

    var page: Int = 0,

    var per_page: Int = 0,

    var total_results: Int = 0,

    var url: String? = "",

    var videos: ArrayList<PVideoBean>? = null
)
