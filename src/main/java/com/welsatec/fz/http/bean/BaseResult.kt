package com.welsatec.fz.http.bean

/**
 * Answer of the device service (device/uid, device/system): code 0 means success.
 */
open class BaseResult(
    var code: Int = -1,
    var message: String? = null,
)
