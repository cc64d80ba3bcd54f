/*
 * Plugs splash ads from the GDT, Kuaishou and GroMore SDKs into the AdBidding flow and shows them
 * in a shared container. loadSplashAd fetches a GDT splash without showing it and records its load
 * or failure flags. loadGromore waits for preloading to end, loads a GroMore splash, shows it on
 * success and falls back to showBiddingAd(2) on failure. Before showing, showBiddingAd and
 * showGromore send win or loss price notices. exposureCallback and dismissCallback are set by the
 * caller and fired by whichever SDK listener shows or closes the ad.
 */
package com.welsatec.fz.ad.bidding

import android.util.Log
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo
import com.bytedance.msdk.adapter.util.UIUtils
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.welsatec.fz.adui.util.AdUiUtils
import com.welsatec.fz.http.AdConfig
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashAdBidding(
    private val adCode: String,
    private val activity: FragmentActivity,
    val container: FrameLayout,
) : AdBidding() {
    /**
     * Invoked by the GDT or GroMore listener on exposure, so it must be set before the ad is
     * shown.
     */
    var exposureCallback: (() -> Unit)? = null
    /**
     * Each close handler clears the container, invokes this, then sets it to null, so a second
     * close event (skip followed by dismiss) does not notify the caller twice.
     */
    var dismissCallback: (() -> Unit)? = null

    /**
     * Marks bidding slot 1 as failed without sending any request, then reports preload state 3,
     * matching the failure logs elsewhere in this class.
     */
    override fun markPreloadFailed() {
        getBiddingConfig()!!.apply {
            Log.e(logTag, "${resourceName()} - 预加载失败 - （暂未开通bidding，手动失败）")
            failFlags[1] = true
            reportPreloadState(3)
        }
    }

    /**
     * Loaded ad handles are kept so that the show, ecpm and price-notification calls reach the
     * same instances that were loaded.
     */
    private var splashAd: SplashAD? = null
    private var ksVideoAd: KsFullScreenVideoAd? = null
    private var gmSplashAd: GMSplashAd? = null

    /**
     * fetchAdOnly loads without displaying; the ad is drawn only when showBiddingAd takes branch 0
     * and calls showAd on container.
     */
    override fun loadSplashAd() {
        getSdkConfig()!!.apply {
            val inquiryStartTime = System.currentTimeMillis()
            splashAd = SplashAD(
                activity, adsId, object : SplashADListener {
                    override fun onADLoaded(expireTimestamp: Long) {
                        Log.i(logTag, "${resourceName()} - 预加载成功")
                        // Index 0 of loadFlags, failFlags and lossFlags is the GDT slot in this
                        // class.
                        loadFlags[0] = true
                        // Inquiry time is the elapsed time from the request to the load, in ms; a
                        // load arriving 1200 ms after the start stores 1200.
                        val inquiryDuration = (System.currentTimeMillis() - inquiryStartTime).toInt()
                        sdkInfo?.inquiryTime = inquiryDuration
                        splashAd?.setDownloadConfirmListener(AdUiUtils.downloadConfirmListener)
                    }

                    override fun onNoAD(error: AdError?) {
                        Log.e(logTag, "${resourceName()} - 预加载失败 - ${error?.errorCode} ${error?.errorMsg}")
                        failFlags[0] = true
                        reportBiddingResult(3)
                    }

                    override fun onADExposure() {
                        Log.d(logTag, "${resourceName()} - [广告交互] - 展示成功")
                        exposureCallback?.invoke()
                    }

                    override fun onADClicked() {

                    }

                    override fun onADTick(millisUntilFinished: Long) {

                    }

                    override fun onADDismissed() {
                        Log.d(logTag, "${resourceName()} - [广告交互] - 关闭")
                        // The container is emptied before the caller is notified, so the caller
                        // gets it back with no ad views in it.
                        container.removeAllViews()
                        dismissCallback?.invoke()
                        dismissCallback = null
                    }

                    override fun onADPresent() {

                    }

                }, 5000
            )
            splashAd?.fetchAdOnly()
        }
    }

    /**
     * Runs in the activity's lifecycleScope, so the wait and the load are cancelled if the
     * activity is destroyed.
     */
    override fun loadGromore() {
        getGmConfig()!!.apply {
            activity.lifecycleScope.launch {

                // The start time is taken before the wait, so inquiryTime includes the wait: 300
                // ms of waiting plus a 500 ms load gives 800.
                val inquiryStartTime = System.currentTimeMillis()
                // Polls every 100 ms and does not start the GroMore request until isPreloading
                // turns false.
                while (isPreloading) {
                    delay(100)
                }
                // Requests a full-screen image size with sound on at full volume and a 6000 ms
                // timeout.
                val adSlot = GMAdSlotSplash.Builder()
                    .setImageAdSize(
                        UIUtils.getScreenWidth(activity),
                        UIUtils.getScreenHeight(activity)
                    )
                    .setSplashPreLoad(false) // 设置为非预加载
                    .setMuted(false) // 设置是否静音
                    .setVolume(1f) // 设置音量，0-1f
                    .setTimeOut(6000) //设置超时时间，单位ms
                    .build()


                gmSplashAd = GMSplashAd(activity, adsId)
                val pangleNetworkRequestInfo = PangleNetworkRequestInfo("YOUR_PANGLE_APP_ID", "YOUR_PANGLE_AD_UNIT_ID")
                gmSplashAd?.loadAd(adSlot, pangleNetworkRequestInfo, object : GMSplashAdLoadCallback {
                    override fun onSplashAdLoadSuccess() {
                        Log.i(logTag, "${resourceName()} - 预加载成功")
                        val inquiryDuration = (System.currentTimeMillis() - inquiryStartTime).toInt()
                        platformInfo?.inquiryTime = inquiryDuration
                        // showGromore suspends, so it needs a coroutine. Using the activity's
                        // lifecycleScope cancels it if the activity is destroyed first.
                        activity.lifecycleScope.launch {
                            showGromore()
                        }

                    }

                    override fun onSplashAdLoadFail(adError: com.bytedance.msdk.api.AdError) {
                        Log.e(logTag, "${resourceName()} - 预加载失败 - ${adError.code} ${adError.message}")
                        reportLoadState(3)
                        // On a failed load, the ad is shown through showBiddingAd with
                        // winPlatformType 2.
                        activity.lifecycleScope.launch {
                            showBiddingAd(2)
                        }
                    }

                    override fun onAdLoadTimeout() {

                    }
                })
            }
        }
    }

    /**
     * Calls the base implementation first, then branches on biddingType. Branch 0 shows GDT and
     * branch 1 shows Kuaishou; any other value shows nothing. The !! on sdkInfo and bidInfo throws
     * if the chosen branch has no price info.
     */
    override suspend fun showBiddingAd(winPlatformType: Int) {
        super.showBiddingAd(winPlatformType)
        when (biddingType) {
            0 -> {
                Log.i(logTag, "[SDK竞价上报] 广点通 - 竞胜 - ${sdkInfo!!.offerPrice}")
                splashAd?.sendWinNotification(sdkInfo!!.offerPrice!!)

                Log.i(logTag, "[展示广告 - 广点通]")
                splashAd?.showAd(container)
                recordShowResult(sdkInfo!!)
            }

            1 -> {

                // When GDT lost, it is sent Kuaishou's offer price (0 if bidInfo is null) and
                // competitorPrice before Kuaishou is shown.
                if (lossFlags[0] == true) {
                    Log.i(logTag, "[SDK竞价上报] 广点通 - 竞败 - ${AdBidding.PriceFormat.format(competitorPrice)}")
                    splashAd?.sendLossNotification(
                        bidInfo?.offerPrice ?: 0,
                        competitorPrice,
                        "2"
                    )
                }
                Log.i(logTag, "[SDK竞价上报] 快手 - 竞胜 - ${bidInfo!!.offerPrice}")
                // The winning price is passed to Kuaishou before the video is shown.
                ksVideoAd?.setBidEcpm(bidInfo!!.offerPrice)

                Log.i(logTag, "[展示广告 - 快手]")
                val config = KsVideoPlayConfig.Builder().build()
                ksVideoAd?.showFullScreenVideoAd(activity, config)
                recordShowResult(bidInfo!!)

            }

            else -> {}
        }
    }


    /**
     * Reached from onSplashAdLoadSuccess. It sends the same GDT loss notice as branch 1, then sets
     * the listener before showAd so that show and close events are caught.
     */
    override suspend fun showGromore() {
        super.showGromore()
        if (lossFlags[0] == true) {
            Log.i(logTag, "[SDK竞价上报] 广点通 - 竞败 - ${AdBidding.PriceFormat.format(competitorPrice)}")
            splashAd?.sendLossNotification(
                bidInfo?.offerPrice ?: 0,
                competitorPrice,
                "2"
            )
        }

        Log.i(logTag, "[展示广告 - Gromore]")
        val config = getGmConfig()!!
        gmSplashAd?.setAdSplashListener(GmSplashListener(this, config))

        gmSplashAd?.showAd(container)

    }

    /**
     * Holds the bidding object so it can reach gmSplashAd and the shared callbacks; config only
     * supplies the name used in the logs.
     */
    private class GmSplashListener(
        private val bidding: SplashAdBidding,
        private val config: AdConfig.DetailBean.CommonSwitchBean,
    ) : GMSplashAdListener {
        override fun onAdShow() {
            Log.d(bidding.logTag, "${config.resourceName()} - [广告交互] - 展示成功")
            val showEcpm = bidding.gmSplashAd?.showEcpm
            // preEcpm is converted to float and then truncated to int, so 1234.9 becomes 1234; a
            // missing value gives 0.
            val ecpm = showEcpm?.preEcpm?.toFloat()?.toInt() ?: 0

            // The shown ecpm is stored as both highest price and offer price before
            // recordShowResult. The !! throws if platformInfo is null.
            bidding.platformInfo?.highestPrice=ecpm
            bidding.platformInfo?.offerPrice=ecpm
            bidding.recordShowResult(bidding.platformInfo!!)

            bidding.exposureCallback?.invoke()
        }

        override fun onAdShowFail(adError: com.bytedance.msdk.api.AdError) {

        }

        /**
         * Skip and dismiss do the same cleanup. Because dismissCallback is cleared, whichever
         * event comes first is the only one that notifies the caller.
         */
        override fun onAdSkip() {
            Log.d(bidding.logTag, "${config.resourceName()} - [广告交互] - 关闭（skip）")
            bidding.container.removeAllViews()
            bidding.dismissCallback?.invoke()
            bidding.dismissCallback = null
        }

        override fun onAdDismiss() {
            Log.d(bidding.logTag, "${config.resourceName()} - [广告交互] - 关闭")
            bidding.container.removeAllViews()
            bidding.dismissCallback?.invoke()
            bidding.dismissCallback = null
        }

        override fun onAdClicked() {

        }

    }

    /**
     * Each ecpm getter returns 0 while its ad handle is null.
     */
    override fun getKsEcpm(): Int = ksVideoAd?.getECPM() ?: 0
    override fun getSplashEcpm(): Int = splashAd?.getECPM() ?: 0
    override fun getAdCode(): String = adCode
    override fun getActivity(): FragmentActivity = activity
}
