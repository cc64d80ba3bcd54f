/*
 * Fetches ad configs and on/off switches from maoApi and caches them in one preferences file for
 * 30 minutes, keyed by the code plus a suffix. adCodeToAdConfig and toLifecycleAdConfig share the
 * same cache and checks for ad codes: the first resumes a suspended caller, the second calls back.
 * isSwitchOpen does the same for switch codes. Only answers that pass the checks are stored, so a
 * failed request leaves the previous entry in place until it expires.
 */
package com.welsatec.fz.http

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welsatec.fz.FzApp
import com.welsatec.ad.adLogPrefix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

const val MAO_CODE = ""

const val MAO_SWITCH = ""

/**
 * Built lazily from FzApp.instance, so the first use must come after onCreate.
 */
val maoApi by lazy {
    MaoApi.create(FzApp.instance)
}

val maoPrefs by lazy {
    FzApp.instance.getSharedPreferences(MAO_CODE, Context.MODE_PRIVATE)
}

// Cached configs stay valid for 30 minutes
val CACHE_TIME = 30 * 60 * 1000L

/**
 * Resumes with the fresh cached config, otherwise with the fetched one, or with null when the
 * fetch fails or fails a check. The work runs in scope, so the caller waits until that job resumes
 * it.
 */
suspend fun adCodeToAdConfig(adCode: String, scope: CoroutineScope) = suspendCoroutine<AdConfig?> { cont ->
    scope.launch {
        val cacheTime = maoPrefs.getLong(
            adCode + "_request_time",
            0L
        )
        // A missing key gives cacheTime 0, so the difference is the whole clock value, far over
        // 1,800,000 ms. An entry saved at T is used until T+30 min and fetched again after that.
        val cacheData = if (System.currentTimeMillis() - cacheTime < CACHE_TIME) {
            // A missing or unreadable cached config counts as no cache, so it is fetched again
            val cacheAdResult: AdConfig? = try {
                // Gson returns null for an empty string, so an absent cached config also counts as
                // no cache.
                Gson().fromJson(
                    maoPrefs.getString(
                        adCode + "_cache_data",
                        ""
                    ),
                    object : TypeToken<AdConfig?>() {}.type
                )
            } catch (e: Exception) {
                null
            }
            cacheAdResult
        } else {
            null
        }
        if (cacheData != null) {
            Log.v(
                "",
                "${adLogPrefix(adCode)} --> [${cacheData.detail?.run { adsId }}"
            )
            cont.resume(cacheData)
            return@launch
        }

        val adConf = withContext(Dispatchers.IO) {
            try {
                maoApi.getAdsSwitch(adCode).run {
                    // Three answers are rejected and not cached: a status other than 200, a null
                    // detail, and a detail with no commonSwitch entries.
                    if (this.getStatus() != 200) {
                        Log.e(
                            "",
                            "${adLogPrefix(adCode)} --> [status != 200]",
                        )
                        null
                    } else if (null == this.detail) {
                        Log.e(
                            "",
                            "${adLogPrefix(adCode)} --> [adConfig.detail == null]"
                        )
                        null
                    } else if (this.detail.commonSwitch.isNullOrEmpty()) {
                        Log.e(
                            "",
                            "${adLogPrefix(adCode)} --> [adConfig.detail.commonSwitch.isNullOrEmpty()]",
                        )
                        null
                    } else {
                        this
                    }
                }
            } catch (e: Exception) {
                null
            }
        }

        if (null != adConf) {
            // The time and the data go into one editor and one apply, so the pair is replaced
            // together.
            val json = Gson().toJson(adConf)
            maoPrefs
                .edit()
                .putLong(adCode + "_request_time", System.currentTimeMillis())
                .putString(adCode + "_cache_data", json)
                .apply()
            Log.v(
                "",
                "${adLogPrefix(adCode)} --> ${adConf.detail?.commonSwitch?.map { it.adsId }?.toList()}"
            )
            Log.v("", "${adLogPrefix(adCode)} - $json")
        }
        cont.resume(adConf)
    }
}

/**
 * Answers true when the switch status is 1 and false for any other status. Answers null when there
 * is no fresh cache and the request either fails or lists nothing.
 */
suspend fun isSwitchOpen(code: String): Boolean? {
    Log.w("", "[code - $code]")
    // Cached status, or null when there is no fresh cache
    val sta = withContext(Dispatchers.IO) {
        val cacheTime = maoPrefs.getLong(code + "_request_time", 0L)
        if (System.currentTimeMillis() - cacheTime < CACHE_TIME) {
            Log.v("", "[code - $code")
            // A fresh time with no stored status reads the default 0 and so gives false.
            maoPrefs.getInt(code + "_status", 0) == 1
        } else {
            Log.v("", "[code - $code] - 缓存无效，或无缓存")
            null
        }
    }
    if (sta != null) {
        Log.i("", "[code - $code${if (!sta) "" else ""}")
        return sta
    }
    val response = withContext(Dispatchers.IO) {
        try {
            maoApi.getCommonSwitch(code)
        } catch (e: Exception) {
            Log.e("", "[code - $code")
            null
        }
    }
    if (response == null) {
        return null
    }
    if (!response.apkList.isNullOrEmpty()) {
        // Each listed switch is also stored under its bare name. isSwitchOpen itself reads only
        // the code plus _status key, not these.
        response.apkList!!.forEach { commonSwitch ->
            maoPrefs.edit().putInt(commonSwitch.name, commonSwitch.status).apply()
        }
        // Only the first entry decides the result. For code "a|b" answered with a at 1 and b at 0,
        // a|b_status becomes 1 and the call returns true.
        val status = response.apkList!![0].status
        maoPrefs
            .edit()
            .putLong(code + "_request_time", System.currentTimeMillis())
            .putInt(code + "_status", status)
            .apply()
        Log.i("", "[code - $code${if (status != 1) "" else ""}")
        return status == 1
    } else {
        Log.e("", "[code - $code")
        return null
    }
}

/**
 * Uses the same cache and checks as adCodeToAdConfig, but here the cache read also runs on IO.
 * block runs back in scope's context, and only when a config was found; on any failure block is
 * never called.
 */
fun toLifecycleAdConfig(adCode: String, scope: CoroutineScope, block: (AdConfig) -> Unit) {
    scope.launch {
        val cacheData = withContext(Dispatchers.IO) {
            val cacheTime = maoPrefs.getLong(
                adCode + "_request_time",
                0L
            )
            if (System.currentTimeMillis() - cacheTime < CACHE_TIME) {
                val cacheAdResult: AdConfig? = try {
                    Gson().fromJson(
                        maoPrefs.getString(
                            adCode + "_cache_data",
                            ""
                        ),
                        object : TypeToken<AdConfig?>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
                cacheAdResult
            } else {
                null
            }
        }

        if (cacheData != null) {
            Log.v(
                "猫头鹰code lifecycleScope",
                "${adLogPrefix(adCode)} --> [${cacheData.detail?.run { adsId }}"
            )
            block.invoke(cacheData)
            return@launch
        }

        val adConf = withContext(Dispatchers.IO) {
            try {
                maoApi.getAdsSwitch(adCode).run {
                    if (this.getStatus() != 200) {
                        Log.e(
                            "猫头鹰code lifecycleScope",
                            "${adLogPrefix(adCode)} --> [status != 200]",
                        )
                        null
                    } else if (null == this.detail) {
                        Log.e(
                            "猫头鹰code lifecycleScope",
                            "${adLogPrefix(adCode)} --> [adConfig.detail == null]"
                        )
                        null
                    } else if (this.detail.commonSwitch.isNullOrEmpty()) {
                        Log.e(
                            "猫头鹰code lifecycleScope",
                            "${adLogPrefix(adCode)} --> [adConfig.detail.commonSwitch.isNullOrEmpty()]",
                        )
                        null
                    } else {
                        this
                    }
                }
            } catch (e: Exception) {
                null
            }
        }

        // The config is stored before block runs, so a later call within 30 minutes gets it from
        // the cache.
        if (null != adConf) {
            val json = Gson().toJson(adConf)
            Log.d(
                "猫头鹰code lifecycleScope",
                "toLifecycleAdConfig $adCode: $json"
            )
            maoPrefs
                .edit()
                .putLong(adCode + "_request_time", System.currentTimeMillis())
                .putString(adCode + "_cache_data", json)
                .apply()
            Log.v(
                "猫头鹰code lifecycleScope",
                "${adLogPrefix(adCode)} --> [${adConf.detail?.run { adsId }}"
            )
            block.invoke(adConf)
        }
    }
}
