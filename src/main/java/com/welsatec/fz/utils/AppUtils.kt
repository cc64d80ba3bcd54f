/*
 * Gives the app the process-wide context held by FzApp, and answers whether a package is present
 * on the device.
 */
package com.welsatec.fz.utils

import android.content.Context
import android.content.pm.PackageManager
import com.welsatec.fz.FzApp

object AppUtils {

    @JvmStatic
    fun getContext(): Context = FzApp.appContext()

    @JvmStatic
    fun getAppContext(): Context = FzApp.appContext()

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        // Null or empty names answer false before any package manager lookup; only the not-found
        // exception becomes false, and other failures propagate.
        if (packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
