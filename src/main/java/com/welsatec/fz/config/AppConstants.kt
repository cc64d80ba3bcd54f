/*
 * Collects the string keys the app uses as ad placement codes, broadcast actions and switch keys.
 * SwitchConfig reads the switch keys from maoPrefs. codeNames turns a placement code into a
 * readable label. Code elsewhere must use these exact strings, because a key that differs in
 * spelling or case never matches.
 */
package com.welsatec.fz.config

/**
 * App常量配置：广告编号、Action、开关键等
 */
object AppConstants {

    // 广告编号 - 开屏
    const val splashBiddingCode = "dd_kp_splash_code1"
    const val splashCode2 = "dd_kp_splash_code2"

    // 广告编号 - 插屏
    const val enterPageCpCodeOld = "dd_enter_page_cp_code_old"
    const val enterPopupCpCode = "dd_enter_popup_cp_code"
    const val enterPopupCpCode02 = "dd_enter_popup_cp_code02"
    const val cancelCpCode = "dd_cancel_cp_code"

    // 广告编号 - 全屏视频/激励视频
    const val stopQpspCode = "dd_stop_qpsp_code"
    const val stopQpspCode02 = "dd_stop_qpsp_code02"
    const val unlockWallpaperJlspCode02 = "dd_unlock_dt_jlsp_code02"
    const val unlockWallpaperJlspCode03 = "dd_unlock_dt_jlsp_code03"
    const val memberJlspCode = "dd_member_jlsp_code"

    // 广告编号 - 信息流/激励视频
    const val kpXxlCode1 = "dd_kp_xxl_code1"
    const val unlockWallpaperJlspCode = "dd_unlock_dt_jlsp_code"
    const val unlockWallpaperJlspCode01 = "dd_unlock_dt_jlsp_code01"
    const val kpXxlCode2 = "dd_kp_xxl_code2"
    const val quitAppXxlCode = "dd_quit_app_xxl_code"
    const val searchShowXxlCode = "dd_search_show_xxl_code"
    const val pageXxlCode = "dd_page_xxl_code"

    // 广告编号 - 其他
    const val dtListDrawCode = "dd_dt_list_draw_code"

    /**
     * Log tag only, not one of the ad codes or switch keys.
     */
    const val adjustLogTag = "adjust_log"

    // 广播 Action
    const val wechatLoginAction = "com.welsatec.voicefun.wechat.login"
    /**
     * Each action string must match exactly on the sender and the receiver side, or the broadcast
     * is not delivered to that receiver.
     */
    const val wechatPayAction = "com.welsatec.voicefun.wechat.pay"
    const val goWechatPayAction = "com.welsatec.voicefun.go.wechat.pay"
    const val goAlipayPayAction = "com.welsatec.voicefun.go.alipay.pay"
    const val tokenInvalidAction = "com.welsatec.voicefun.token.invalid"
    const val tokenForbiddenAction = "com.welsatec.voicefun.token.forbidden"

    // 开关键
    const val generalSwitch = "mh_general_switch"
    /**
     * The stored key is exactly "mh_firs_kp_switch", and anything writing this switch must use
     * that same spelling.
     */
    const val firstKpSwitch = "mh_firs_kp_switch"
    const val secondKpSwitch = "mh_second_kp_switch"
    const val mainCpSwitch = "mh_main_cp_switch"
    const val yybCpSwitch = "mh_yyb_cp_switch"
    const val pageXxlSwitch = "mh_page_xxl_switch"
    const val pageBannerSwitch = "mh_page_banner_switch"
    const val recordCpSwitch = "mh_record_cp_switch"
    const val recordXxlSwitch = "mh_record_xxl_switch"
    const val noActionSwitch = "mh_no_action_switch"
    /**
     * Keys are case-sensitive, so the capital U in "mh_Unlock_jlsp_switch" is part of the key.
     */
    const val unlockJlspSwitch = "mh_Unlock_jlsp_switch"
    /**
     * These three keys have no "mh_" prefix, unlike the ones above.
     */
    const val wechatClickReportSwitch = "wechat_click_report_switch"
    const val wechatDetailReportSwitch = "wechat_detail_report_switch"
    const val payClickSwitch = "pay_click_switch"

    /**
     * Declared with val rather than const, so these values are read from the object at runtime and
     * are not inlined as constants.
     */
    val action = "action"
    /**
     * 0x101 is 257, and wallpaperParamCode below is 0x102, which is 258.
     */
    val videoParamCode = 0x101
    val videoParamAction = "broadcast_set_video_param"
    val wallpaperAction = "wallpaper.action"
    val wallpaperParamAction = "broadcast_set_wallpaper_param"
    val wallpaperParamCode = 0x102

    // 广告编号名称映射
    val codeNames = hashMapOf(
        splashBiddingCode to "开屏第一层-bidding",
        splashCode2 to "开屏第二层",
        enterPageCpCodeOld to "首页插屏-bidding",
        enterPopupCpCode to "详情页插屏-bidding",
        enterPopupCpCode02 to "详情页插屏",
        cancelCpCode to "丢弃福利-插屏",
        stopQpspCode to "35s无行为-全屏视频-bidding",
        stopQpspCode02 to "丢弃福利-全屏视频",
        unlockWallpaperJlspCode02 to "解锁壁纸-激励视频-bidding",
        unlockWallpaperJlspCode03 to "解锁壁纸2-激励视频-bidding",
        memberJlspCode to "解锁会员-激励视频"
    )
}
