/*
 * Wraps one interstitial ad placement that can be served by gdt, by toutiao (as a full-screen
 * video or as an express interaction ad, chosen by fullScreen) or by ks, and offers load, show and
 * load-then-show. loadAdOnly parses the ad code, then suspends on the loader for the network named
 * by adDetail.resource. Each loader turns that SDK's callbacks into one Boolean and records the
 * outcome in the shared loadFlags (success) or showFlags (failure) at index 0 for gdt, 1 for
 * toutiao and 2 for ks. showAd later reads the same index, so it has to follow a finished load on
 * the same instance. Show, close and failure reach the caller through three optional listener
 * fields, which are read when each event fires.
 */
package com.welsatec.fz.ad.raw

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.fz.FzApp
import com.welsatec.fz.adui.util.AdUiUtils
import com.welsatec.fz.utils.AppUtils
import com.welsatec.fz.http.AdSource
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/**
 * 插屏广告封装
 */
class InteractionAdRaw(override val adCode: String, private val life: FragmentActivity, private val fullScreen: Boolean) : AdRaw() {

    /**
     * The activity passed in is both the owner whose lifecycleScope runs the loads and the host
     * activity handed to every SDK show call.
     */
    override val lifecycleOwner: FragmentActivity
        get() = life

    // gdt
    private var gdtAd: UnifiedInterstitialAD? = null

    // toutiao全屏视频
    private var fullScreenAd: TTFullScreenVideoAd? = null

    // toutiao交互式广告
    private var expressAd: TTNativeExpressAd? = null

    // kuaishou
    private var ksAd: KsInterstitialAd? = null

    /**
     * 加载ks广告
     */
    private suspend fun loadKsAd() = suspendCoroutine<Boolean> {
        // The ks scene needs a numeric id, so conf.adsId must be non-null and parse as a Long;
        // otherwise this throws instead of resuming with false.
        val scene: KsScene = KsScene.Builder(conf.adsId!!.toLong()).build()
        // One ad is requested, and onInterstitialAdLoad keeps only list[0].
        scene.adNum = 1
        val loadManager = KsAdSDK.getLoadManager()
        loadManager?.loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
            override fun onError(code: Int, msg: String?) {
                Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $msg")
                showFlags[2] = true
                it.resume(false)
            }

            override fun onRequestResult(p0: Int) {}

            override fun onInterstitialAdLoad(list: MutableList<KsInterstitialAd>?) {
                if (list == null || list.isEmpty()) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                    showFlags[2] = true
                    it.resume(false)
                    return
                }
                Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                loadFlags[2] = true
                ksAd = list[0]
                it.resume(true)
            }
        }) ?: run {
            // Reached only when the whole safe call yields null, such as when getLoadManager
            // returns null, so the caller still gets a false result.
            showFlags[2] = true
            it.resume(false)
        }
    }

    /**
     * 加载gdt广告
     */
    private suspend fun loadGdtAd() = suspendCoroutine<Boolean> {
        // The listener serves both the load result and later display events, so showListener and
        // closeListener are read when exposure or close fires, not when loading.
        gdtAd = UnifiedInterstitialAD(lifecycleOwner, conf.adsId, object : UnifiedInterstitialADListener {
            override fun onADExposure() {
                Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                showListener?.invoke()
            }

            override fun onRenderSuccess() {}
            override fun onRenderFail() {}
            override fun onADReceive() {}
            // Loading counts as successful only once the video is cached, not at onADReceive, so
            // the caller stays suspended until caching ends; the download confirm listener is set
            // here, before any show.
            override fun onVideoCached() {
                Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                loadFlags[0] = true
                gdtAd?.setDownloadConfirmListener(AdUiUtils.downloadConfirmListener)
                it.resume(true)
            }

            override fun onNoAD(error: AdError?) {
                Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - ${error?.errorCode} ${error?.errorMsg}")
                showFlags[0] = true
                // An error after onVideoCached has already resumed must not resume again.
                if (!loadFlags[0]) it.resume(false)
            }

            override fun onADOpened() {}

            override fun onADClicked() {}

            override fun onADLeftApplication() {}

            // Clearing closeListener after the call means a repeated close event for this ad
            // invokes nothing.
            override fun onADClosed() {
                Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                closeListener?.invoke()
                closeListener = null
            }
        })
        gdtAd?.loadAD()
    }

    /**
     * 加载全屏广告
     */
    private suspend fun loadFullScreenAd() = suspendCoroutine<Boolean> {
        // The ad native is built from the application context; the activity is needed only later,
        // at show time.
        val adSlot = AdSlot.Builder().setCodeId(conf.adsId).setSupportDeepLink(true).setAdLoadType(TTAdLoadType.PRELOAD).build()
        TTAdSdk.getAdManager().createAdNative(FzApp.appContext()).loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            // The result comes from the cached callback that carries the ad, so this and the
            // no-argument cached callback do not resume the coroutine.
            override fun onFullScreenVideoAdLoad(p0: TTFullScreenVideoAd?) {}

            override fun onError(code: Int, msg: String?) {
                Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $msg")
                showFlags[1] = true
                it.resume(false)
            }

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                if (ad == null) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                    showFlags[1] = true
                    it.resume(false)
                    return
                }
                Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                loadFlags[1] = true
                fullScreenAd = ad
                it.resume(true)
            }

            override fun onFullScreenVideoCached() {}
        })
    }

    /**
     * 加载交互广告
     */
    private suspend fun loadExpressAd() = suspendCoroutine<Boolean> {
        // Asks for one ad with an accepted express size of 300 by 0.
        val adSlot = AdSlot.Builder().setCodeId(conf.adsId).setSupportDeepLink(true).setAdCount(1)
            .setExpressViewAcceptedSize(300F, 0F).setAdLoadType(TTAdLoadType.PRELOAD).build()
        TTAdSdk.getAdManager().createAdNative(AppUtils.getContext()).loadInteractionExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, msg: String?) {
                Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $msg")
                // Full-screen and express loads share index 1, so whichever toutiao form this
                // instance uses writes the same flags that its show method reads.
                showFlags[1] = true
                it.resume(false)
            }

            override fun onNativeExpressAdLoad(list: MutableList<TTNativeExpressAd>?) {
                if (list == null || list.isEmpty()) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                    showFlags[1] = true
                    it.resume(false)
                    return
                }
                Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                loadFlags[1] = true
                expressAd = list[0]
                it.resume(true)
            }
        })
    }

    /**
     * 展示ks广告
     */
    private fun showKsAd() {
        // The ad is shown only after a successful load; its interaction listener is attached here,
        // just before showing.
        if (loadFlags[2]) {
            ksAd?.setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
                override fun onAdClicked() {
                }

                override fun onAdShow() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    showListener?.invoke()
                }

                override fun onAdClosed() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    closeListener?.invoke()
                    closeListener = null
                }

                override fun onPageDismiss() {
                }

                override fun onVideoPlayError(p0: Int, p1: Int) {
                }

                override fun onVideoPlayEnd() {
                }

                override fun onVideoPlayStart() {
                }

                // A skip is handled like a close, and nulling closeListener means that if both
                // onSkippedAd and onAdClosed arrive, the listener runs only once.
                override fun onSkippedAd() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                    closeListener?.invoke()
                    closeListener = null
                }
            })
            ksAd?.showInterstitialAd(lifecycleOwner, KsVideoPlayConfig.Builder().build())
        }
        // Checked apart from loadFlags, so a load recorded as failed makes a show request call
        // failListener.
        if (showFlags[2]) {
            failListener?.invoke()
        }
    }

    /**
     * 展示gdt广告
     */
    private fun showGdtAd() {
        // gdt's listener was attached at load time, so showing needs only the activity.
        if (loadFlags[0]) {
            gdtAd?.show(lifecycleOwner)
        }
        if (showFlags[0]) {
            failListener?.invoke()
        }
    }

    /**
     * 显示全屏广告
     */
    private fun showFullScreenAd() {
        if (loadFlags[1]) {
            fullScreenAd?.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    showListener?.invoke()
                }

                override fun onAdVideoBarClick() {}
                override fun onAdClose() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    closeListener?.invoke()
                    closeListener = null
                }

                override fun onVideoComplete() {}
                override fun onSkippedVideo() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                    closeListener?.invoke()
                    closeListener = null
                }
            })
            fullScreenAd?.showFullScreenVideoAd(lifecycleOwner)
        }
        if (showFlags[1]) {
            failListener?.invoke()
        }
    }

    /**
     * 显示交互广告
     */
    private fun showExpressAd() {
        // The express ad is not shown directly: render() is called below, and the ad is shown from
        // onRenderSuccess.
        if (loadFlags[1]) {
            expressAd?.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                override fun onAdShow(p0: View?, p1: Int) {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    showListener?.invoke()
                }

                override fun onAdClicked(p0: View?, p1: Int) {}
                // A render failure fires no listener, so the caller hears neither show nor fail in
                // that case.
                override fun onRenderFail(p0: View?, p1: String?, p2: Int) {}
                override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                    expressAd?.showInteractionExpressAd(lifecycleOwner)
                }

                override fun onAdDismiss() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    closeListener?.invoke()
                    closeListener = null
                }
            })
            expressAd?.render()
        }
        if (showFlags[1]) {
            failListener?.invoke()
        }
    }

    /**
     * 展示广告
     */
    fun showAd() {
        // The dispatch matches loadAdOnly; any other resource value does nothing and calls no
        // listener.
        when (adDetail.resource) {
            AdSource.AD_GDT -> showGdtAd()
            AdSource.AD_TOUTIAO -> if (fullScreen) showFullScreenAd() else showExpressAd()
            AdSource.AD_KS -> showKsAd()
        }
    }

    /**
     * Invoked on each exposure the SDKs report; it is not cleared.
     */
    var showListener: (() -> Unit)? = null

    /**
     * Each close path calls it and then sets it to null, so it must be set again for another
     * showing.
     */
    var closeListener: (() -> Unit)? = null

    /**
     * Called by loadAdAndShow when loading returns false, and by the show methods when the
     * network's showFlags entry is set.
     */
    var failListener: (() -> Unit)? = null

    /**
     * 加载并展示
     */
    fun loadAdAndShow() {
        // A false load result goes to failListener; showAd then only runs for a loaded ad.
        lifecycleOwner.lifecycleScope.launch {
            // Runs in the activity's lifecycleScope, so a pending load-and-show stops if that
            // scope is cancelled.
            if (loadAdOnly()) showAd() else failListener?.invoke()
        }
    }

    /**
     * 只加载广告
     */
    suspend fun loadAdOnly() = suspendCoroutine<Boolean> {
        // The suspendCoroutine block cannot call suspend functions itself, so the suspending
        // loaders run in a new coroutine on the activity's lifecycleScope and resume the outer
        // continuation from there.
        lifecycleOwner.lifecycleScope.launch {
            // The result is delivered only from inside this launch, so the caller stays suspended
            // until the chosen network's load callback fires. Codes 2, 10 and 20 select gdt,
            // toutiao and ks, matching showAd; a bad ad code or any other code gives false.
            if (!parseAdCode()) return@launch it.resume(false)
            // For toutiao, fullScreen is fixed at construction, so loading and showAd always
            // choose the same form.
            when (adDetail.resource) {
                AdSource.AD_GDT -> it.resume(loadGdtAd())
                AdSource.AD_TOUTIAO -> if (fullScreen) it.resume(loadFullScreenAd()) else it.resume(loadExpressAd())
                AdSource.AD_KS -> it.resume(loadKsAd())
                else -> it.resume(false)
            }
        }
    }

}
