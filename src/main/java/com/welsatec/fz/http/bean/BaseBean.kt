/*
 * Open base for response beans that carry an error code, a message and a success flag.
 */
package com.welsatec.fz.http.bean

open class BaseBean(
    /**
     * 错误代码 -1表示默认错误码
     */
    var errorCode: Int = -1,
    /**
     * 错误信息
     */
    var errorMsg: String? = "",
    var success: Boolean = false,
)
