package com.welsatec.fz.config

import android.content.Context
import android.content.SharedPreferences
import com.welsatec.fz.FzApp

/**
 * 启动相关配置：隐私协议是否同意、日活上报随机数、第三方 SDK 开关
 */
object AppEnterConfig {

    private const val PREF_NAME = "fz_app_enter_sp"

    /** Umeng stays uninitialised in this build, so its push start is skipped. */
    const val enableUmeng = false

    private val sp: SharedPreferences by lazy {
        FzApp.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun isPrivacyAgreed(): Boolean = sp.getBoolean("privacyAgreed", false)

    fun setPrivacyAgreed(agreed: Boolean) {
        sp.edit().putBoolean("privacyAgreed", agreed).apply()
    }

    /** -1f：还没有从后台拿到随机数 */
    fun getRandomRate(): Float = sp.getFloat("randomRate", -1f)

    fun setRandomRate(rate: Float) {
        sp.edit().putFloat("randomRate", rate).apply()
    }

    /** 设备信息只在用户同意隐私协议后采集 */
    fun isDeviceInfoEnabled(): Boolean = isPrivacyAgreed()
}
