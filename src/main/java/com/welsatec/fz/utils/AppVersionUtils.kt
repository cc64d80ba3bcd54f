/*
 * Reads this app's own package info for its version name and code, and adds small helpers: the
 * stored first-launch date, an Alipay presence check through AppUtils, and nickname masking.
 * Masking keeps the length, since only indices 3 to 6 become stars, and names under 11 characters
 * come back unchanged.
 */
package com.welsatec.fz.utils

import android.content.Context
import android.os.Build
import com.welsatec.fz.config.FzPref

object AppVersionUtils {

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getVersionCode(context: Context): Int {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // From API 28 the long code is read and narrowed to Int, keeping its low 32 bits; older
        // releases only have the int field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt()
        else @Suppress("DEPRECATION") info.versionCode
    }

    /** 首次启动日期（yyyyMMdd） */
    @JvmStatic
    fun getFirstLinkTime(): String = FzPref.installDate

    @JvmStatic
    fun isAliPayInstalled(context: Context): Boolean =
        AppUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")

    /** 手机号昵称中间四位打码：13812345678 -> 138****5678 */
    @JvmStatic
    fun maskNickname(nickname: String): String =
        if (nickname.length >= 11) nickname.replaceRange(3, 7, "****") else nickname
}
