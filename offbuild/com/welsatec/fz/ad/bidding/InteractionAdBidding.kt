/*
 * Loads interstitial ads from the GDT and GroMore SDKs for the shared AdBidding flow and shows
 * whichever platform wins. loadGdt records its outcome in slot 0 of loadedFlags or failedFlags and
 * in the GDT status. loadGromore waits until isBusy clears, then goes straight to showGromore once
 * its ad is cached, or to showBiddingAd(2) if loading fails. Both show paths first send GDT a loss
 * notice when lossFlags[0] is set. exposureCallback runs when the GDT ad reports exposure or the
 * GroMore ad is shown.
 */
package com.welsatec.fz.ad.bidding

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull
import com.bytedance.msdk.api.AdError as GmAdError
import com.welsatec.fz.adui.util.AdUiUtils
import com.welsatec.fz.http.AdConfig
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 插屏
 */
class InteractionAdBidding(
    override val adCode: String,
    override val activity: FragmentActivity
) : AdBidding() {
    private var ksAd: KsFullScreenVideoAd? = null

    private var gdtAd: UnifiedInterstitialAD? = null

    private var gromoreAd: GMInterstitialFullAd? = null

    /**
     * Set by the caller and invoked only after an ad is actually displayed, from either the GDT
     * exposure callback or the GroMore show callback.
     */
    var exposureCallback: (() -> Unit)? = null

    override fun loadGdt(){
        // Throws a NullPointerException if gdtConfig is not set before loading.
        val gdtConfig = gdtConfig!!
        // The difference from this start time becomes the inquiry time in gdtInfo; for example, a
        // receive 850 ms later stores 850.
        val startTime = System.currentTimeMillis()
        gdtAd = UnifiedInterstitialAD(activity, gdtConfig.getAdsId(), object : UnifiedInterstitialADListener {
            override fun onADClosed() {
                Log.d(tag, "${gdtConfig.resourceName()} - [广告交互] - 关闭")
            }

            override fun onADClicked() {}

            override fun onADLeftApplication() {}

            override fun onADOpened() {}

            override fun onADExposure() {
                Log.d(tag, "${gdtConfig.resourceName()} - [广告交互] - 展示成功")
                exposureCallback?.invoke()
            }
            override fun onVideoCached() {}

            override fun onADReceive() {
                // 预加载成功
                Log.i(tag, "${gdtConfig.resourceName()} - 预加载成功")
                // Slot 0 of loadedFlags and failedFlags stands for GDT in this class.
                loadedFlags[0] = true
                gdtInfo?.setInquiryTime((System.currentTimeMillis() - startTime).toInt())
                // The download confirm listener is attached only once an ad has been received.
                gdtAd?.setDownloadConfirmListener(AdUiUtils.downloadConfirmListener)
            }

            override fun onNoAD(adError: AdError?) {
                Log.e(tag, "${gdtConfig.resourceName()} - 预加载失败 - ${adError?.errorCode} ${adError?.errorMsg}")
                failedFlags[0] = true
                setGdtStatus(3)
            }

            override fun onRenderSuccess() {}
            override fun onRenderFail() {}
        })

        val builder = VideoOption.Builder()
        builder.setAutoPlayMuted(true) //自动播放时静音
            .setAutoPlayPolicy(1) //自动播放策略
            .setDetailPageMuted(false) //详情页播放时非静音
        gdtAd?.setVideoOption(builder.build())
        // The video option is applied before loadAD, so it is already in place when the request
        // starts.
        gdtAd!!.loadAD()
    }

    override fun loadGromore(){
        val gromoreConfig = gromoreConfig!!
        // Runs in the activity's lifecycleScope, so the wait and the load are cancelled if the
        // activity is destroyed.
        activity.lifecycleScope.launch {
            val startTime = System.currentTimeMillis()
            // Polls every 100 ms while isBusy is true. Because startTime is taken before this
            // loop, the stored inquiry time includes the waiting.
            while (isBusy) {
                delay(100)
            }
            gromoreAd = GMInterstitialFullAd(activity, gromoreConfig.getAdsId())
            val adSlot: GMAdSlotInterstitialFull = GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .setOrientation(2) //设置横竖版
                .setBidNotify(true)
                .build()

            // 广告加载完成的回调不会返回广告信息
            gromoreAd?.loadAd(adSlot, object : GMInterstitialFullAdLoadCallback {
                // On failure the status becomes 3, and showBiddingAd(2) then shows the GDT or
                // Kuaishou ad according to biddingPlatform.
                override fun onInterstitialFullLoadFail(adError: GmAdError) {
                    Log.e(tag, "${gromoreConfig.resourceName()} - 预加载失败 - ${adError.code} ${adError.message}")
                    setGromoreStatus(3)
                    activity.lifecycleScope.launch {
                        showBiddingAd(2)
                    }
                }

                override fun onInterstitialFullAdLoad() {

                }

                // Success is taken from the cached callback, not from onInterstitialFullAdLoad.
                // GroMore is then shown directly, without going through showBiddingAd.
                override fun onInterstitialFullCached() {
                    // 预加载成功
                    Log.i(tag, "${gromoreConfig.resourceName()} - 预加载成功")
                    gromoreInfo?.setInquiryTime((System.currentTimeMillis() - startTime).toInt())
                    activity.lifecycleScope.launch {
                        showGromore()
                    }
                }

            })
        }
    }

    override suspend fun showBiddingAd(status: Int) {
        super.showBiddingAd(status)
        // For a biddingPlatform other than 0 or 1, nothing beyond the base class call happens
        // here.
        when(biddingPlatform){
            0->{    //广点通竞胜
                // Throws if gdtInfo or its offer price is null; the same price is then sent as the
                // win notice.
                Log.i(tag, "[SDK竞价上报] 广点通 - 竞胜 - ${gdtInfo?.getOfferPrice()!!}")
                gdtAd?.sendWinNotification(gdtInfo?.getOfferPrice()!!)
                Log.i(tag, "[展示广告 - 广点通]")
                gdtAd?.show()
                reportBid(gdtInfo!!)
            }
            1->{    //快手竞胜
                // GDT is told it lost only when lossFlags[0] is set. The winning price sent is
                // biddingInfo's offer price, or 0 if that is null.
                if(lossFlags[0]){
                    Log.i(tag, "[SDK竞价上报] 广点通 - 竞败 - ${AdBidding.reasons.describe(lossReason)}")
                    gdtAd?.sendLossNotification(biddingInfo?.getOfferPrice()?:0, lossReason, "2")
                }
                Log.i(tag, "[SDK竞价上报] 快手 - 竞胜 - ${biddingInfo?.getOfferPrice()!!}")
                // The Kuaishou ad gets its bid price before it is shown.
                ksAd?.setBidEcpm(biddingInfo?.getOfferPrice()!!)
                Log.i(tag, "[展示广告 - 快手]")
                val videoConfig = KsVideoPlayConfig.Builder()
                    .build()
                ksAd?.showFullScreenVideoAd(activity, videoConfig)
                reportBid(biddingInfo!!)
            }
        }
    }

    override suspend fun showGromore() {
        super.showGromore()
        // Sends the same GDT loss notice as the Kuaishou branch before GroMore is shown.
        if(lossFlags[0]){
            Log.i(tag, "[SDK竞价上报] 广点通 - 竞败 - ${AdBidding.reasons.describe(lossReason)}")
            gdtAd?.sendLossNotification(biddingInfo?.getOfferPrice()?: 0, lossReason, "2")
        }
        Log.i(tag, "[展示广告 - Gromore]")
        val bean = gromoreConfig!!
        // The listener is attached right before showAd, so the show callback can read the ecpm of
        // this ad.
        gromoreAd?.setAdInterstitialFullListener(GmInterstitialListener(bean))
        gromoreAd?.showAd(activity)
    }

    private inner class GmInterstitialListener(private val bean: AdConfig.DetailBean.CommonSwitchBean): GMInterstitialFullAdListener {
        override fun onInterstitialFullShow() {
            Log.d(tag, "${bean.resourceName()} - [广告交互] - 展示成功")
            // Converting through Float drops any fraction, so 123.7 becomes 123. A missing ad,
            // ecpm or preEcpm gives 0.
            val ecpm = gromoreAd?.showEcpm?.preEcpm?.toFloat()?.toInt() ?: 0
            // The highest price and the offer price are both set to the displayed ecpm before the
            // bid is reported. Throws if gromoreInfo is null.
            gromoreInfo?.setHighestPrice(ecpm)
            gromoreInfo?.setOfferPrice(ecpm)
            reportBid(gromoreInfo!!)
            exposureCallback?.invoke()
        }

        override fun onInterstitialFullClick() {}

        override fun onInterstitialFullClosed() {
            Log.d(tag, "${bean.resourceName()} - [广告交互] - 关闭")
        }

        override fun onAdOpened() {}

        override fun onAdLeftApplication() {}
        override fun onVideoComplete() {}
        override fun onVideoError() {}
        override fun onRewardVerify(rewardItem: RewardItem) {}
        override fun onSkippedVideo() {}

        override fun onInterstitialFullShowFail(adError: GmAdError) {}
    }


    /**
     * The ecpm of the loaded ad, or 0 when no ad is held.
     */
    override val ksEcpm: Int
        get() = ksAd?.ecpm ?: 0

    override val gdtEcpm: Int
        get() = gdtAd?.ecpm ?: 0

    /**
     * Marks slot 1, the bidding config, as failed with status 3 without sending any request.
     */
    override fun failPreload() {
        Log.e(tag, "${biddingConfig!!.resourceName()} - 预加载失败 - （暂未开通bidding，手动失败）")
        failedFlags[1] = true
        setBiddingStatus(3)
    }
}
