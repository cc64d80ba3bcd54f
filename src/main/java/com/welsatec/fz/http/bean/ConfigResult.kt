/*
 * Holds one config record whose id defaults to -1 when not supplied.
 */
package com.welsatec.fz.http.bean

data class ConfigResult(
    var id: Int = -1,
    var configFields: String? = "",
    var configInfo: String? = "",
    var picture: String? = "",
    var remark: String? = ""
)
