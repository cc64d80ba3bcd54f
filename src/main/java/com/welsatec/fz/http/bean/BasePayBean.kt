/*
 * Open base for beans that carry a code, defaulting to -1, and a message.
 */
package com.welsatec.fz.http.bean

open class BasePayBean(
    /**
     * 错误代码 -1表示默认错误码
     */
    var code: Int = -1,
    /**
     * 错误信息
     */
    var message: String? = "",
)
