/*
 * Holds a numeric status, optional text and an optional ApkListBean list.
 */
package com.welsatec.fz.http.bean

data class CheckVersionResult(
    var status: Int,
    var statusText: String? = null,
    var apkList: ArrayList<ApkListBean>? = null
)
