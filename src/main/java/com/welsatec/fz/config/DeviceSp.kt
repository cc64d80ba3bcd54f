/*
 * Keeps the value, a lookup count and the last lookup time for each of imei, oaid and androidId in
 * a private preferences file. Every property reads straight from the file and writes with apply. A
 * read right after a write sees the new value in memory, while the disk write happens later.
 */
package com.welsatec.fz.config

import android.content.Context
import android.content.SharedPreferences
import com.welsatec.fz.FzApp

/**
 * Device ids as last looked up (imei, oaid, androidId), each with the number of lookups made and
 * the time of the last one, so DeviceParamUtils can throttle the lookups.
 */
object DeviceSp {

    /**
     * Opened on first use through FzApp.instance, which onCreate must already have set.
     */
    private val sp: SharedPreferences by lazy {
        FzApp.instance.getSharedPreferences("device_sp", Context.MODE_PRIVATE)
    }

    /**
     * Setting null removes the key, so the next read returns the default again.
     */
    var imei: String?
        get() = sp.getString("imei", "")
        set(value) = sp.edit().putString("imei", value).apply()
    var imeiRequestCount: Int
        get() = sp.getInt("imeiRequestCount", 0)
        set(value) = sp.edit().putInt("imeiRequestCount", value).apply()
    var imeiLastRequestTime: Long
        get() = sp.getLong("imeiLastRequestTime", 0L)
        set(value) = sp.edit().putLong("imeiLastRequestTime", value).apply()

    var oaid: String?
        get() = sp.getString("oaid", "")
        set(value) = sp.edit().putString("oaid", value).apply()
    var oaidRequestCount: Int
        get() = sp.getInt("oaidRequestCount", 0)
        set(value) = sp.edit().putInt("oaidRequestCount", value).apply()
    var oaidLastRequestTime: Long
        get() = sp.getLong("oaidLastRequestTime", 0L)
        set(value) = sp.edit().putLong("oaidLastRequestTime", value).apply()

    var androidId: String?
        get() = sp.getString("androidId", "")
        set(value) = sp.edit().putString("androidId", value).apply()
    var androidIdRequestCount: Int
        get() = sp.getInt("androidIdRequestCount", 0)
        set(value) = sp.edit().putInt("androidIdRequestCount", value).apply()
    var androidIdLastRequestTime: Long
        get() = sp.getLong("androidIdLastRequestTime", 0L)
        set(value) = sp.edit().putLong("androidIdLastRequestTime", value).apply()
}
