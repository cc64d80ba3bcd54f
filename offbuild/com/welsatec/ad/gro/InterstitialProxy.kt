/*
 * Loads and shows one interstitial ad through the mediation SDK for a given unit. show() builds a
 * fresh ad and slot on each call, registers the display listener, then starts the load, and a
 * successful load shows the ad at once on the same activity. showCallback, set by the caller
 * before show(), runs when the ad is displayed, while click, close and failure events are only
 * logged.
 */
package com.welsatec.ad.gro

import android.app.Activity
import android.util.Log
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial

class InterstitialProxy(
    private val activity: Activity,
    private val unitId: String
) {
    private val tag = "InterstitialProxy"

    /**
     * Fired only from onInterstitialShow; a load or show failure never invokes it.
     */
    var showCallback: (() -> Unit)? = null

    fun show() {
        val ad = GMInterstitialAd(activity, unitId)
        val param = GMAdSlotInterstitial.Builder()
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setImageAdSize(300, 0)
            .build()
        // The listener is set before loadAd so it is already in place when the loaded ad is shown.
        ad.setAdInterstitialListener(object : GMInterstitialAdListener {
            override fun onInterstitialAdClick() {
                Log.d(tag, "onInterstitialAdClick: ")
            }

            override fun onInterstitialShow() {
                Log.d(tag, "onInterstitialShow: ")
                showCallback?.invoke()
            }

            override fun onInterstitialShowFail(adError: AdError) {
                Log.d(tag, "onInterstitialShowFail: ")
            }

            override fun onAdLeftApplication() {
                Log.d(tag, "onAdLeftApplication: ")
            }

            override fun onAdOpened() {
                Log.d(tag, "onAdOpened: ")
            }

            override fun onInterstitialClosed() {
                Log.d(tag, "onInterstitialClosed: ")
            }
        })
        ad.loadAd(param, object : GMInterstitialAdLoadCallback {
            override fun onInterstitialLoad() {
                // Showing from the load callback keeps no loaded ad for later, so each show()
                // loads anew.
                ad.showAd(activity)
            }

            override fun onInterstitialLoadFail(adError: AdError) {
                Log.e(tag, "onInterstitialLoadFail code: ${adError.code} message: ${adError.message}")
            }
        })
    }
}
