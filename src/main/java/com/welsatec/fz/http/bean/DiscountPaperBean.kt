/*
 * Pairs a required SourceListResult with an errorCode that defaults to -1.
 */
package com.welsatec.fz.http.bean

data class DiscountPaperBean(

    var errorCode: Int = -1,
    val result: SourceListResult
)
