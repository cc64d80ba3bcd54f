/*
 * Loads and shows a full-screen video or interstitial ad from one of three ad SDKs, picked by the
 * source that the ad code resolves to. loadAdOnly parses the code, then calls the GDT, CSJ or KS
 * loader. It suspends until that SDK's listener reports a cached ad or a failure, and keeps the
 * loaded ad object in a field. Per-source slots in loadFlags and showFlags (index 0 GDT, 1 CSJ, 2
 * KS) record success or failure. The matching show method reads those slots to either display the
 * ad or call onErrorCallback, so loadAdOnly must finish before showAd, or the caller uses
 * loadAdAndShow, which chains the two in the activity's lifecycle scope.
 */
package com.welsatec.fz.ad.raw

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.welsatec.fz.FzApp
import com.welsatec.fz.adui.util.AdUiUtils
import com.welsatec.fz.http.AdSource
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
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
 * Wraps one ad code for one activity; that activity is the display context passed to every SDK
 * show call and the owner of the coroutine scope used for loading.
 */
class FullVideoAdRaw(override val adCode: String, private val life: FragmentActivity) : AdRaw() {

    /**
     * Set by the caller before showing. onShowCallback runs on exposure or playback start, and
     * onCloseCallback runs on close or skip and is then cleared. onErrorCallback runs when
     * loadAdAndShow gets a false load result, or when a show method finds that source's failure
     * flag set.
     */
    var onShowCallback: (() -> Unit)? = null
    var onCloseCallback: (() -> Unit)? = null
    var onErrorCallback: (() -> Unit)? = null

    /**
     * At most one of these is filled per load, matching adDetail.resource; only the show method
     * for that source reads it back.
     */
    private var interstitialAd: UnifiedInterstitialAD? = null
    private var csjVideoAd: TTFullScreenVideoAd? = null
    private var ksVideoAd: KsFullScreenVideoAd? = null

    /**
     * Exposes the same activity that is used for lifecycleScope and as the show context.
     */
    override val lifecycleOwner: FragmentActivity
        get() = life

    /**
     * 加载广告
     */
    suspend fun loadAdOnly(): Boolean {
        // Suspends until the chosen source's loader returns true for a cached ad or false for a
        // failed load. A bad ad code or an unknown source also returns false.
        return suspendCoroutine { continuation ->
            life.lifecycleScope.launch {
                // parseAdCode is expected to fill adDetail and conf, which the when below and
                // every loader read; a false result ends the load before any SDK is touched.
                if (!parseAdCode()) {
                    continuation.resume(false)
                    return@launch
                }

                // 2: GDT, 10: CSJ, 20: KS
                when (adDetail.resource) {
                    // Each branch hands the loader's own Boolean to the continuation, so the outer
                    // suspension ends when that SDK's callback decides.
                    AdSource.AD_GDT -> {
                        continuation.resume(loadGdtAd())
                    }
                    AdSource.AD_TOUTIAO -> {
                        continuation.resume(loadCsjAd())
                    }
                    AdSource.AD_KS -> {
                        continuation.resume(loadKsAd())
                    }
                    else -> {
                        // An unrecognised resource sets no flag, so nothing is recorded for a
                        // later show.
                        continuation.resume(false)
                    }
                }
            }
        }
    }

    /**
     * 显示广告
     */
    fun showAd() {
        // There is no else branch: for any other resource nothing is shown and no callback runs.
        when (adDetail.resource) {
            AdSource.AD_GDT -> {
                showGdtAd()
            }
            AdSource.AD_TOUTIAO -> {
                showCsjAd()
            }
            AdSource.AD_KS -> {
                showKsAd()
            }
        }
    }

    /**
     * 加载并显示广告
     */
    fun loadAdAndShow() {
        // A false load result goes to onErrorCallback; showAd then only runs for a cached ad.
        life.lifecycleScope.launch {
            if (loadAdOnly()) showAd() else onErrorCallback?.invoke()
        }
    }

    private suspend fun loadGdtAd(): Boolean {
        // Success waits for onVideoCached rather than onADReceive, so true is only returned once
        // the video is ready to play.
        return suspendCoroutine { continuation ->

            interstitialAd = UnifiedInterstitialAD(
                life,
                conf.adsId,
                object : UnifiedInterstitialADListener {

                    override fun onADReceive() {
                    }
                    override fun onVideoCached() {
                        Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                        // loadFlags[0] both lets showGdtAd display the ad and tells onNoAD below
                        // whether the continuation has already been resumed.
                        loadFlags[0] = true
                        // The download confirm listener is attached only once an ad is cached,
                        // before any show call can open it.
                        interstitialAd?.setDownloadConfirmListener(AdUiUtils.downloadConfirmListener)
                        continuation.resume(true)
                    }

                    override fun onNoAD(error: AdError?) {
                        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - ${error?.errorCode} ${error?.errorMsg}")
                        // showFlags[0] records the failure so that a later showGdtAd calls
                        // onErrorCallback instead of showing.
                        showFlags[0] = true
                        // An error after onVideoCached has already resumed must not resume again.
                        if (!loadFlags[0]) continuation.resume(false)
                    }

                    override fun onADOpened() {
                    }
                    override fun onADExposure() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                        onShowCallback?.invoke()
                    }
                    override fun onADClicked() {
                    }
                    override fun onADLeftApplication() {
                    }
                    override fun onADClosed() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                        onCloseCallback?.invoke()
                        // Clearing the callback after its first call keeps a repeated close event
                        // from running the caller's handler twice.
                        onCloseCallback = null
                    }
                    override fun onRenderSuccess() {
                    }
                    override fun onRenderFail() {
                    }

                }
            )


            // The load starts only after interstitialAd is assigned, so the listener's reference
            // to interstitialAd in onVideoCached sees the new object.
            interstitialAd?.loadFullScreenAD()
        }
    }

    private suspend fun loadCsjAd(): Boolean {
        // A new ad native is created from the application instance for each load. Only the cached
        // callback that carries an ad finishes the load; onFullScreenVideoAdLoad and the
        // no-argument cached overload do nothing.
        return suspendCoroutine { continuation ->
            TTAdSdk.getAdManager().createAdNative(FzApp.instance)
                .loadFullScreenVideoAd(
                    AdSlot.Builder()
                        .setCodeId(conf.adsId)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(500f, 500f)
                        .setOrientation(1)
                        .build(),
                    object : TTAdNative.FullScreenVideoAdListener {

                        override fun onError(code: Int, message: String?) {
                            Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $message")
                            showFlags[1] = true
                            continuation.resume(false)
                        }

                        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {

                        }

                        override fun onFullScreenVideoCached() {

                        }

                        // A null ad in the cached callback counts as a failure, the same as
                        // onError, and sets showFlags[1].
                        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                            if (ad != null) {
                                Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                                loadFlags[1] = true
                                // The ad is stored before resuming, so showCsjAd finds it as soon
                                // as loadAdOnly returns true.
                                csjVideoAd = ad
                                continuation.resume(true)
                            } else {
                                Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                                showFlags[1] = true
                                continuation.resume(false)
                            }
                        }

                    }
                )
        }
    }

    private suspend fun loadKsAd(): Boolean {
        return suspendCoroutine { continuation ->
            val scene = KsScene.Builder(conf.adsId!!.toLong()).build()
            val loadManager = KsAdSDK.getLoadManager()
            loadManager?.loadFullScreenVideoAd(
                scene,
                object : KsLoadManager.FullScreenVideoAdListener {

                    override fun onError(code: Int, message: String?) {
                        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $message")
                        showFlags[2] = true
                        continuation.resume(false)
                    }

                    override fun onFullScreenVideoResult(ads: MutableList<KsFullScreenVideoAd>?) {

                    }

                    override fun onFullScreenVideoAdLoad(ads: MutableList<KsFullScreenVideoAd>?) {
                        // Only the first ad in the list is kept; a null or empty list is handled
                        // like onError.
                        if (ads != null && ads.isNotEmpty()) {
                            Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                            loadFlags[2] = true
                            ksVideoAd = ads[0]
                            continuation.resume(true)
                        } else {
                            Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                            showFlags[2] = true
                            continuation.resume(false)
                        }
                    }
                }
            ) ?: run {
                // When KsAdSDK.getLoadManager() returns null, no request is made, so the failure
                // is recorded and the load resumes with false at once.
                showFlags[2] = true
                continuation.resume(false)
            }
        }
    }

    private fun showGdtAd() {
        // The two checks are independent. After onNoAD, loadFlags[0] is false and showFlags[0] is
        // true, so only onErrorCallback runs; after onVideoCached, only the ad is shown.
        if (loadFlags[0]) {
            interstitialAd?.showFullScreenAD(life)
        }
        if (showFlags[0]) {
            onErrorCallback?.invoke()
        }
    }

    private fun showCsjAd() {
        if (loadFlags[1]) {
            // The interaction listener is set before showFullScreenVideoAd, so show and close
            // events from this display reach the caller's callbacks.
            csjVideoAd?.setFullScreenVideoAdInteractionListener(
                object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

                    override fun onAdShow() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                        onShowCallback?.invoke()
                    }
                    override fun onAdVideoBarClick() {

                    }
                    override fun onAdClose() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                        onCloseCallback?.invoke()
                        onCloseCallback = null
                    }
                    override fun onVideoComplete() {

                    }
                    // Both skip and close call onCloseCallback, but because each clears it, a skip
                    // followed by a close still calls the handler once.
                    override fun onSkippedVideo() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                        onCloseCallback?.invoke()
                        onCloseCallback = null
                    }

                }
            )
            csjVideoAd?.showFullScreenVideoAd(life)
        }
        if (showFlags[1]) {
            onErrorCallback?.invoke()
        }
    }

    private fun showKsAd() {
        if (loadFlags[2]) {
            // As with CSJ, playback start counts as shown, and page dismiss or skip counts as
            // closed, with the close handler cleared after one call.
            ksVideoAd?.setFullScreenVideoAdInteractionListener(
                object : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdClicked() {

                    }

                    override fun onPageDismiss() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                        onCloseCallback?.invoke()
                        onCloseCallback = null
                    }

                    override fun onVideoPlayError(what: Int, extra: Int) {

                    }

                    override fun onVideoPlayEnd() {
                    }

                    override fun onVideoPlayStart() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                        onShowCallback?.invoke()
                    }

                    override fun onSkippedVideo() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                        onCloseCallback?.invoke()
                        onCloseCallback = null
                    }

                }
            )
            // A default play config is built on every show call; no options are set on the
            // builder.
            val config = KsVideoPlayConfig.Builder().build()
            ksVideoAd?.showFullScreenVideoAd(life, config)
        }
        if (showFlags[2]) {
            onErrorCallback?.invoke()
        }
    }
}
