package com.welsatec.fz.config

import com.welsatec.fz.http.sp_mao

/**
 * 功能开关统一管理
 */
object SwitchConfig {

    /**
     * Each getter calls sp_mao.getInt on every access and keeps no copy here. A key that was never
     * written reads as 0.
     */
    val wechatClickReportSwitch: Int
        get() = sp_mao.getInt(AppConstants.wechatClickReportSwitch, 0)

    val wechatDetailReportSwitch: Int
        get() = sp_mao.getInt(AppConstants.wechatDetailReportSwitch, 0)

    val payClickSwitch: Int
        get() = sp_mao.getInt(AppConstants.payClickSwitch, 0)

    val generalSwitch: Int
        get() = sp_mao.getInt(AppConstants.generalSwitch, 0)

    val firstKpSwitch: Int
        get() = sp_mao.getInt(AppConstants.firstKpSwitch, 0)

    val secondKpSwitch: Int
        get() = sp_mao.getInt(AppConstants.secondKpSwitch, 0)

    val mainCpSwitch: Int
        get() = sp_mao.getInt(AppConstants.mainCpSwitch, 0)

    val yybCpSwitch: Int
        get() = sp_mao.getInt(AppConstants.yybCpSwitch, 0)

    val pageXxlSwitch: Int
        get() = sp_mao.getInt(AppConstants.pageXxlSwitch, 0)

    val pageBannerSwitch: Int
        get() = sp_mao.getInt(AppConstants.pageBannerSwitch, 0)

    val recordCpSwitch: Int
        get() = sp_mao.getInt(AppConstants.recordCpSwitch, 0)

    val recordXxlSwitch: Int
        get() = sp_mao.getInt(AppConstants.recordXxlSwitch, 0)

    val noActionSwitch: Int
        get() = sp_mao.getInt(AppConstants.noActionSwitch, 0)

    /**
     * The key keeps the uppercase U of mh_Unlock_jlsp_switch. It must match the writer exactly.
     */
    val unlockJlspSwitch: Int
        get() = sp_mao.getInt(AppConstants.unlockJlspSwitch, 0)
}
