/*
 * Holds one user record as mutable properties, each with a default so an instance can be built
 * with no arguments; string fields start as empty text but also accept null.
 */
package com.welsatec.fz.http.bean

data class UserInfoResult(
        var id: Int = 0,
        var userType: Int = 0,
        var isMember: Boolean = false,
        var memberType: Int = 0,
        var unionId: String? = "",
        var openId: String? = "",
        var nickname: String? = "",
        var headimgurl: String? = "",
        var sex: Int = 0,
        var province: String? = "",
        var city: String? = "",
        var country: String? = "",
        var phone: String? = "",
        var coid: String? = "",
        var ncoid: String? = "",
        var oaid: String? = "",
        var imei: String? = "",
        var androidId: String? = "",
        var ybUnionid: String? = "",
        var version: String? = "",
        var channel: String? = "",
        var status: Int = 0,
        var userPrivileges: UserPrivilegesResult? = null
)
