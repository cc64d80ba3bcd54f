/*
 * Loads and shows one rewarded video ad through one of three ad SDKs, picked by adDetail.resource
 * after parseAdCode succeeds. loadAdOnly suspends until the chosen SDK's load listener reports
 * back. On success it stores the ad and sets that SDK's loadFlags slot; on failure it sets the
 * same slot in showFlags. showAd must run after a load: it reads those slots, then either shows
 * the stored ad and routes the SDK's show and close events to exposeCallback and closeCallback, or
 * calls failCallback. loadAdAndShow runs both steps in order.
 */
package com.welsatec.fz.ad.raw

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.welsatec.fz.FzApp
import com.welsatec.fz.adui.util.AdUiUtils
import com.welsatec.fz.http.AdSource
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RewardVideoAdRaw(
    override val adCode: String,
    private val life: FragmentActivity,
) : AdRaw() {
    /**
     * life must be a FragmentActivity because it supplies both the lifecycleScope that runs loads
     * and the activity each SDK shows its ad in.
     */
    override val lifecycleOwner: FragmentActivity
        get() = life

    /**
     * Each ad field is set only by its own loader on success and read by the matching show method.
     * In loadFlags and showFlags, slot 0 is gdtAd, slot 1 is ttAd and slot 2 is ksAd.
     */
    private var ttAd: TTRewardVideoAd? = null//穿山甲
    private var gdtAd: RewardVideoAD? = null
    private var ksAd: KsRewardVideoAd? = null//快手

    /**
     * Set to null right after it runs, so when one viewing reports both a skip and a close, the
     * callback still fires only once; assign it again before each show.
     */
    var closeCallback: (() -> Unit)? = null//广告交互--关闭
    /**
     * Never cleared, so it runs on every expose report while it is set.
     */
    var exposeCallback: (() -> Unit)? = null//广告交互--展示
    /**
     * Runs from showAd when the matching showFlags slot was set by a failed load, and from
     * loadAdAndShow when the load returns false.
     */
    var failCallback: (() -> Unit)? = null//广告交互--展示失败


    /**
     * 挂起直到广告加载完成
     */
    private suspend fun loadKsAd(): Boolean = suspendCoroutine {
        // conf.adsId must be non-null and numeric; the !! and toLong throw inside the
        // suspendCoroutine block, so the caller gets the exception rather than a false result.
        val scene: KsScene = KsScene.Builder(conf.adsId!!.toLong()).build()
        KsAdSDK.getLoadManager()?.loadRewardVideoAd(
            scene,
            object : KsLoadManager.RewardVideoAdListener {
                override fun onError(code: Int, msg: String?) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $msg")
                    showFlags[2] = true
                    it.resume(false)
                }

                // Only this callback resumes with true; when several ads arrive, the first is kept
                // and the rest are dropped.
                override fun onRewardVideoAdLoad(adList: List<KsRewardVideoAd>?) {
                    if (adList.isNullOrEmpty()) {
                        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                        showFlags[2] = true
                        it.resume(false)
                        return
                    }

                    Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                    loadFlags[2] = true
                    ksAd = adList[0]
                    it.resume(true)
                }

                // Left empty, so the continuation resumes only from onError or
                // onRewardVideoAdLoad.
                override fun onRewardVideoResult(adList: MutableList<KsRewardVideoAd>?) {}
            }) ?: run {
            showFlags[2] = true
            it.resume(false)
        }
    }

    private suspend fun loadGdtAd(): Boolean = suspendCoroutine {
        // Unlike the other two SDKs, this SDK gets its listener at load time and that listener
        // carries the expose and close events, so they reach whatever exposeCallback and
        // closeCallback hold when the ad is finally shown.
        gdtAd =
            RewardVideoAD(lifecycleOwner, conf.adsId, object : RewardVideoADListener {
                override fun onADClick() {
                }

                override fun onVideoCached() {
                }

                override fun onADExpose() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    exposeCallback?.invoke()
                }

                override fun onADClose() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    closeCallback?.invoke()
                    closeCallback = null
                }

                override fun onReward(map: MutableMap<String, Any>?) {
                }

                override fun onADShow() {
                }

                override fun onVideoComplete() {
                }

                // The download confirm listener is attached here, on the loaded ad, so it is
                // already in place when showGdtAd calls showAD.
                override fun onADLoad() {
                    Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                    loadFlags[0] = true
                    gdtAd?.setDownloadConfirmListener(AdUiUtils.downloadConfirmListener)
                    it.resume(true)
                }

                override fun onError(adError: AdError?) {
                    Log.e(
                        tag,
                        "${adDetail.resourceName()} - 预加载失败 - ${adError?.errorCode} ${adError?.errorMsg}"
                    )
                    showFlags[0] = true
                    // An error after onADLoad, for example when showing, must not resume again.
                    if (!loadFlags[0]) it.resume(false)
                }
            })
        // This returns nothing itself; the coroutine resumes later from onADLoad or onError.
        gdtAd?.loadAD()
    }

    private suspend fun loadTtAd(): Boolean = suspendCoroutine {
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(conf.adsId)
            .setSupportDeepLink(true)
                //期望模板广告的大小
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(500f, 500f)
                .setUserID("")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向
            .build()

        // The ad native is built from the application instance, while the show step later uses
        // lifecycleOwner.
        TTAdSdk.getAdManager().createAdNative(FzApp.instance)
            .loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, msg: String?) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $msg")
                    showFlags[1] = true
                    it.resume(false)
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    if (ad == null) {
                        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                        showFlags[1] = true
                        it.resume(false)
                        return
                    }

                    Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                    loadFlags[1] = true
                    ttAd = ad
                    it.resume(true)
                }

                override fun onRewardVideoCached() {
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                }

            })
    }

    /**
     * The two checks are independent ifs. With neither slot set, for example when no load has run,
     * nothing is shown and no callback fires.
     */
    private fun showKsAd() {
        if (loadFlags[2]) {
            // The listener is set before showRewardVideoAd so that the start and dismiss reports
            // reach it.
            ksAd?.setRewardAdInteractionListener(object :
                KsRewardVideoAd.RewardAdInteractionListener {
                override fun onAdClicked() {
                }

                override fun onPageDismiss() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    closeCallback?.invoke()
                    closeCallback = null
                }

                override fun onVideoPlayEnd() {
                }

                override fun onVideoPlayError(code: Int, extra: Int) {
                }

                override fun onVideoPlayStart() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    exposeCallback?.invoke()
                }

                // If a skip is followed by onPageDismiss, both reach closeCallback, but the first
                // call clears it, so it runs once.
                override fun onVideoSkipToEnd(playDuration: Long) {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                    closeCallback?.invoke()
                    closeCallback = null
                }

                override fun onRewardVerify() {
                }

                override fun onRewardStepVerify(taskType: Int, taskStatus: Int) {
                }

                override fun onExtraRewardVerify(extraRewardType: Int) {
                }

            })
            ksAd?.showRewardVideoAd(
                lifecycleOwner,
                KsVideoPlayConfig.Builder().build()
            )
        }
        if (showFlags[2]) {
            failCallback?.invoke()
        }
    }

    /**
     * Expose and close events arrive through the listener built in loadGdtAd, so this method only
     * shows the ad or reports failure.
     */
    private fun showGdtAd() {
        if (loadFlags[0]) {
            gdtAd?.showAD(lifecycleOwner)
        }
        if (showFlags[0]) {
            failCallback?.invoke()
        }
    }

    private fun showTtAd() {
        if (loadFlags[1]) {
            // Same pattern as showKsAd: the listener is attached first, and a skip and a close
            // share the single closeCallback.
            ttAd?.setRewardAdInteractionListener(object :
                TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    exposeCallback?.invoke()
                }

                override fun onAdVideoBarClick() {
                }

                override fun onAdClose() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    closeCallback?.invoke()
                    closeCallback = null
                }

                override fun onVideoComplete() {
                }

                override fun onVideoError() {
                }

                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    rewardAmount: Int,
                    rewardName: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                }

                override fun onSkippedVideo() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                    closeCallback?.invoke()
                    closeCallback = null
                }

                override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                }


            })
            //展示广告
            ttAd?.showRewardVideoAd(lifecycleOwner)
        }
        if (showFlags[1]) {
            failCallback?.invoke()
        }
    }

    /**
     * The loader runs in a coroutine launched in the activity's lifecycleScope, and its result is
     * handed back through this continuation. If parseAdCode returns false, the result is false, no
     * loader runs and no flag is set.
     */
    suspend fun loadAdOnly(): Boolean = suspendCoroutine { continuation ->
        lifecycleOwner.lifecycleScope.launch {
            if (!parseAdCode()) {
                continuation.resume(false)
                return@launch
            }
            // The resource codes are 2 for GDT, 10 for the ttAd SDK and 20 for the ksAd SDK. Any
            // other value starts no load and returns false.
            when (adDetail.resource) {
                AdSource.AD_GDT -> { // 广点通
                    continuation.resume(loadGdtAd())
                }

                AdSource.AD_TOUTIAO -> { // 穿山甲
                    continuation.resume(loadTtAd())
                }

                AdSource.AD_KS -> { // 快手
                    continuation.resume(loadKsAd())
                }

                else -> {
                    continuation.resume(false)
                }
            }
        }
    }

    /**
     * There is no else branch. An unmatched resource shows nothing and does not call failCallback,
     * unlike the false path in loadAdAndShow.
     */
    fun showAd() {
        when (adDetail.resource) {
            AdSource.AD_GDT -> { // 广点通
                showGdtAd()
            }

            AdSource.AD_TOUTIAO -> { // 穿山甲
                showTtAd()
            }

            AdSource.AD_KS -> { // 快手
                showKsAd()
            }
        }
    }

    fun loadAdAndShow() {
        // The caller gets no result from this call, so outcomes reach it only through
        // exposeCallback, closeCallback and failCallback. The coroutine belongs to the activity's
        // lifecycleScope and ends when that scope is cancelled.
        lifecycleOwner.lifecycleScope.launch {
            // A false result calls failCallback; otherwise showAd shows the loaded ad.
            if (loadAdOnly()) showAd() else failCallback?.invoke()
        }
    }
}
