/*
 * Wraps a nullable ConfigResult list; unlike CategoryBean, it is not Serializable.
 */
package com.welsatec.fz.http.bean

data class ConfigBean(
    var result: ArrayList<ConfigResult>? = null
) :BaseBean()
