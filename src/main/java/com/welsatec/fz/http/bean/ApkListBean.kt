/*
 * Holds one app version entry: version code and name, download URL, content, flags and an md5
 * checksum.
 */
package com.welsatec.fz.http.bean

data class ApkListBean(
    var id: Int,
    var verCode: Int,
    var verName: String? = null,
    var url: String? = null,
    var content: String? = null,
    var isForce: Int,
    var isRepeat: Int,
    var limitedChannel: String? = null,//限制的渠道
    var limitedVer: String? = null,
    var md5: String? = null
)
