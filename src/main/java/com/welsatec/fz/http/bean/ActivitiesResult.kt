package com.welsatec.fz.http.bean

/**
 * 活动
 */

data class ActivitiesResult(
    var cateId: String? = "",
    var jumpType: Int = 0,
    var bannerUrl: String? = "",
    var jumpUrl: String? = "",
    var miniproId: String? = "",
    var appPackageName: String? = "",//应用市场跳转包名
)
