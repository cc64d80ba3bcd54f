/*
 * Generic response wrapper holding data, code and message, with code defaulting to -1.
 */
package com.welsatec.fz.http.bean

class Base<out T> {
    /**
     * 数据
     */
    val data: T? = null

    val code = -1

    val message = ""
}
