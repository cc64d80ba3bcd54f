/*
 * Holds the AdsApi used for ad reports, built from the application instance on first use. Also
 * holds reportAd, which hands all nine fields to AdsApi.reportAds in one coroutine per call.
 */
package com.welsatec.fz.http

import android.util.Log
import com.welsatec.fz.FzApp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

//上报广告相关
val adsApi by lazy { AdsApi.create(FzApp.getInstance()) }

fun reportAd(
    positionID: String?,
    placeID: Int,
    adverID: String?,
    sourceID: Int,
    type: Int,
    adType: Int,
    title: String?,
    desc: String?,
    adSdkVer: String?
) {
    // Fire-and-forget: the caller never waits for the result, and a failure is only logged at
    // debug level.
    GlobalScope.launch {
        try {
            // GlobalScope ties the request to no lifecycle, so it keeps running after the caller's
            // screen is gone.
            adsApi.reportAds(
                positionID,
                placeID,
                adverID,
                sourceID,
                type,
                adType,
                title,
                desc,
                adSdkVer
            )
        } catch (e: Exception) {
            Log.d("ReportRepo", "reportAd: " + e.message)
        }
    }
}
