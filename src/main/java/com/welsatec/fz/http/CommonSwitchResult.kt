/*
 * Holds a decoded switch response: a status code, its text and a nullable list of SwitchBean
 * entries, each with channel, version name, status and freemins values.
 */
package com.welsatec.fz.http

class CommonSwitchResult {

    var status: Int = 0
    var statusText: String? = null
    var apkList: List<SwitchBean>? = null

    class SwitchBean {

        var nowtime: String? = null
        var createTime: String? = null
        var channel: String? = null
        var verName: String? = null
        var name: String? = null
        var status: Int = 0
        var freemins: Int = 0
    }
}
