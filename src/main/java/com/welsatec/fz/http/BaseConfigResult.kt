/*
 * Holds a status, status text and a nullable list of id-to-Float config entries.
 */
package com.welsatec.fz.http

class BaseConfigResult {
    var status = 0

    var statusText: String? = null

    var apkList: List<ConfigBean>? = null

    class ConfigBean {
        var id = 0
        var configValue = 0f
    }
}
