package com.welsatec.fz.http

import kotlin.annotation.AnnotationRetention

/**
 * SOURCE retention drops the annotation at compile time; only the constants remain usable.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AdSource {
    companion object {
        const val AD_NO_USE = 0 //不使用数据
        const val AD_SELF = 1 //自有广告

        const val AD_GDT = 2 // 广点通

        const val AD_ZAKER = 3 // Zaker

        const val AD_BAIDU = 4 // 百度

        const val AD_ADMOB = 5 // AdMob

        const val AD_CPM = 6 // CPM广告

        const val AD_BAIDU1 = 8 // 百度1

        const val AD_WANKA = 9 // 玩咖

        const val AD_TOUTIAO = 10 // 头条广告

        const val AD_DIANGUAN = 11 // 点冠

        const val AD_360 = 12 // 360

        const val AD_XIAOCHENGXU = 13 // 小程序

        const val AD_SELF_X = 14 // 自有广告(广告位置管理)

        const val AD_GDT_20 = 15 // 广点通2.0
        const val AD_GDT_20P = 16 // 广点通2.0plugs

        const val AD_OPPO = 17 // OPPO

        const val AD_GDT_SSP = 18 // 广点通SSP

        /**
         * Codes are not contiguous: 7, 19 and 22–29 are unassigned.
         */
        const val AD_KS = 20 // 快手

        const val AD_TOUTIAO_SSP = 21 // 头条SSP

        const val AD_KS_SSP = 30 // 快手SSP
    }
}
