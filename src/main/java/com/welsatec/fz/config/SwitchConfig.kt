/*
 * Exposes each switch key from AppConstants as an Int property read from maoPrefs. A value written
 * to those preferences under the matching key shows up on the next read of the property.
 */
package com.welsatec.fz.config

import com.welsatec.fz.http.maoPrefs

/**
 * 功能开关统一管理
 */
object SwitchConfig {

    /**
     * Each getter calls maoPrefs.getInt on every access and keeps no copy here. A key that was never
     * written reads as 0.
     */
    val wechatClickReportSwitch: Int
        get() = maoPrefs.getInt(AppConstants.wechatClickReportSwitch, 0)

    val wechatDetailReportSwitch: Int
        get() = maoPrefs.getInt(AppConstants.wechatDetailReportSwitch, 0)

    val payClickSwitch: Int
        get() = maoPrefs.getInt(AppConstants.payClickSwitch, 0)

    /**
     * Only the raw stored Int is returned. What 0 or any other value means is decided by callers.
     */
    val generalSwitch: Int
        get() = maoPrefs.getInt(AppConstants.generalSwitch, 0)

    val firstKpSwitch: Int
        get() = maoPrefs.getInt(AppConstants.firstKpSwitch, 0)

    val secondKpSwitch: Int
        get() = maoPrefs.getInt(AppConstants.secondKpSwitch, 0)

    val mainCpSwitch: Int
        get() = maoPrefs.getInt(AppConstants.mainCpSwitch, 0)

    val yybCpSwitch: Int
        get() = maoPrefs.getInt(AppConstants.yybCpSwitch, 0)

    val pageXxlSwitch: Int
        get() = maoPrefs.getInt(AppConstants.pageXxlSwitch, 0)

    val pageBannerSwitch: Int
        get() = maoPrefs.getInt(AppConstants.pageBannerSwitch, 0)

    val recordCpSwitch: Int
        get() = maoPrefs.getInt(AppConstants.recordCpSwitch, 0)

    val recordXxlSwitch: Int
        get() = maoPrefs.getInt(AppConstants.recordXxlSwitch, 0)

    val noActionSwitch: Int
        get() = maoPrefs.getInt(AppConstants.noActionSwitch, 0)

    /**
     * Reads "mh_Unlock_jlsp_switch" with its capital U. A value stored under any other casing is
     * not found, so this returns 0.
     */
    val unlockJlspSwitch: Int
        get() = maoPrefs.getInt(AppConstants.unlockJlspSwitch, 0)
}
