/*
 * Loads a splash ad for a configured ad code and shows it in the given FrameLayout, reporting show
 * start, close and failure through three optional callbacks. loadAd, which loadAndShow chains with
 * showAd, runs the inherited parseAdCode in the activity's lifecycleScope and, for
 * AdSource.AD_GDT, builds a SplashQQ whose hooks forward to this object's callbacks and starts its
 * load; showAd then asks that SplashQQ to show or reports failure. Each private loader turns one
 * SDK listener into a Boolean through a cancellable suspension with an outer timeout, and records
 * the result in the shared loadFlags and showFlags. The matching show function reads those flags
 * to attach the ad or invoke loadFailCallback, and the close handlers clear the container before
 * invoking closeCallback.
 */
package com.welsatec.fz.ad.raw

import android.util.Log
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.welsatec.fz.FzApp
import com.welsatec.fz.adui.util.AdUiUtils
import com.welsatec.fz.http.AdSource
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

import kotlin.coroutines.resume

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Each provider path uses a fixed slot in loadFlags and showFlags: 0 for SplashAD, 1 for
 * CSJSplashAd, 2 for KsSplashScreenAd. A loadFlags slot is set on success, and a showFlags slot is
 * set on failure.
 */
class SplashAdRaw(
    override val adCode: String,
    override val lifecycleOwner: FragmentActivity,
    val container: FrameLayout,
) : AdRaw() {

    /**
     * splashAd is assigned in loadQQ when the request is built, before any result arrives, while
     * csjSplashAd and ksSplashAd are assigned only in a success callback. Each is read only by its
     * own show function, behind the matching loadFlags check.
     */
    private var splashAd: SplashAD? = null
    private var csjSplashAd: CSJSplashAd? = null
    private var ksSplashAd: KsSplashScreenAd? = null
    /**
     * This is assigned only in loadAd when the resource is 2. showAd reads it on that same branch,
     * so showAd must run after loadAd's job has set it, or it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var splashQQ: SplashQQ

    /**
     * Caller hooks, all optional and invoked with ?.invoke so an unset one is skipped. The
     * listeners read them when an event fires rather than capturing them when loading starts, so
     * they may be assigned after loading begins.
     */
    var closeCallback: (() -> Unit)? = null
    var loadFailCallback: (() -> Unit)? = null
    var showStartCallback: (() -> Unit)? = null

    /**
     * A null result from withTimeoutOrNull means no callback arrived within 7 s. When the timeout
     * cancels the continuation, a later SDK callback's resume is ignored instead of throwing.
     */
    private suspend fun loadKS(): Boolean = withTimeoutOrNull(7000L) {
        // onError or a null ad resumes with false, and a non-null ad resumes with true.
        suspendCancellableCoroutine<Boolean> { cont ->
            val loadManager = KsAdSDK.getLoadManager()
            // This throws if adsId is null or is not a plain decimal number.
            val scene = KsScene.Builder(conf.adsId!!.toLong()).build()
            // If getLoadManager returns null, no request is sent and no callback comes, so only
            // the 7 s timeout ends the wait, with false as the result.
            loadManager?.loadSplashScreenAd(scene, object : KsLoadManager.SplashScreenAdListener {
                override fun onError(i: Int, msg: String) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $i $msg")
                    showFlags[2] = true
                    cont.resume(false)
                }

                override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
                    ad?.also {
                        Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                        loadFlags[2] = true
                        ksSplashAd = it
                        cont.resume(true)
                    } ?: run {
                        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                        showFlags[2] = true
                        cont.resume(false)
                    }
                }

                // This callback resumes nothing, so it does not end the wait.
                override fun onRequestResult(i: Int) {
                }
            })
        }
    } ?: let {
        // On timeout, slot 2 is marked failed so that showKsSplash will report loadFailCallback,
        // and false is the result.
        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 超时无响应")
        showFlags[2] = true
        false
    }

    /**
     * The SDK gets its own 5000 ms fetch timeout, which stays inside the 7000 ms coroutine
     * timeout, so the SDK normally reports onNoAD first.
     */
    private suspend fun loadQQ(): Boolean = withTimeoutOrNull(7000L) {
        // splashAd is assigned before fetchAdOnly, so when onADLoaded runs it finds the instance
        // and can attach the download-confirm listener.
        suspendCancellableCoroutine<Boolean> { cont ->
            splashAd = SplashAD(lifecycleOwner, conf.adsId,
                object : SplashADListener {
                    override fun onADDismissed() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                        container.removeAllViews()
                        closeCallback?.invoke()
                        // The callback is cleared after its first run, so a repeated close event
                        // cannot invoke it twice.
                        closeCallback = null
                    }

                    override fun onNoAD(error: AdError?) {
                        Log.e(
                            tag,
                            "${adDetail.resourceName()} - 预加载失败 - ${error?.errorCode} ${error?.errorMsg}"
                        )
                        showFlags[0] = true
                        // An error after onADLoaded has already resumed must not resume again.
                        if (!loadFlags[0]) cont.resume(false)
                    }

                    override fun onADPresent() {
                    }

                    override fun onADClicked() {
                    }

                    override fun onADTick(l: Long) {
                    }

                    // Show start is reported on exposure, while onADPresent is left empty.
                    override fun onADExposure() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                        showStartCallback?.invoke()
                    }

                    override fun onADLoaded(expireTimestamp: Long) {
                        Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                        loadFlags[0] = true
                        splashAd?.also {
                            // The download-confirm listener is attached before resuming, so it is
                            // in place before any showAd call.
                            it.setDownloadConfirmListener(AdUiUtils.downloadConfirmListener)
                        }
                        cont.resume(true)
                    }
                }, 5000
            )
            // fetchAdOnly only requests the ad. Nothing is shown until showQqSplash passes the
            // container to showAd.
            splashAd?.fetchAdOnly()
        }
    } ?: let {
        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 超时无响应")
        // The same timeout handling as loadKS, applied to slot 0.
        showFlags[0] = true
        false
    }

    /**
     * The SDK timeout is 6000 ms, and this outer limit is 8000 ms.
     */
    private suspend fun loadTT(): Boolean = withTimeoutOrNull(8000L) {
        // The image size 1080 by 1920 and the express size 360 by 640 share one 9:16 ratio, since
        // 1080/1920 = 360/640 = 0.5625.
        suspendCancellableCoroutine<Boolean> { cont ->
            val adSlot: AdSlot = AdSlot.Builder()
                .setCodeId(conf.adsId).setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(360f, 640f) //渲染的宽高
                .setAdLoadType(TTAdLoadType.LOAD).build()
            // An application-level context is used for the native loader, not the activity.
            TTAdSdk.getAdManager().createAdNative(FzApp.instance)
                .loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
                    override fun onSplashLoadFail(error: CSJAdError?) {
                        Log.e(
                            tag,
                            "${adDetail.resourceName()} - 预加载失败 - ${error?.code} ${error?.msg}"
                        )
                        showFlags[1] = true
                        cont.resume(false)
                    }

                    // A render failure after a successful load also counts as a load failure, so
                    // true is returned only once rendering has finished.
                    override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                        Log.e(
                            tag,
                            "${adDetail.resourceName()} - 预加载失败 - ${error?.code} ${error?.msg}"
                        )
                        showFlags[1] = true
                        cont.resume(false)
                    }

                    override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                        ad?.also {
                            Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                            loadFlags[1] = true
                            csjSplashAd = ad
                            cont.resume(true)
                        } ?: run {
                            Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                            showFlags[1] = true
                            cont.resume(false)
                        }
                    }

                    // Load success without render does not resume, so the wait goes on until a
                    // render callback or the 8 s timeout.
                    override fun onSplashLoadSuccess() {
                    }
                }, 6000
            )
        }
    } ?: let {
        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 超时无响应")
        showFlags[1] = true
        false
    }

    /**
     * Acts only on slot 2 state. A loaded ad is attached to the container, and a failed load
     * triggers loadFailCallback. If neither flag is set, as while the load is still pending,
     * nothing happens.
     */
    private fun showKsSplash() {
        if (loadFlags[2]) {
            val ksSplashView = ksSplashAd?.getView(
                lifecycleOwner,
                object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                    override fun onAdShowError(errorCode: Int, extra: String?) {
                    }

                    override fun onAdShowStart() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                        showStartCallback?.invoke()
                    }

                    override fun onAdShowEnd() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                        container.removeAllViews()
                        closeCallback?.invoke()
                        closeCallback = null
                    }

                    // Both skip and normal end can fire. The null assignment here and in
                    // onAdShowEnd means closeCallback runs at most once.
                    override fun onSkippedAd() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                        container.removeAllViews()
                        closeCallback?.invoke()
                        closeCallback = null
                    }

                    override fun onAdClicked() {
                    }

                    override fun onDownloadTipsDialogShow() {
                    }

                    override fun onDownloadTipsDialogDismiss() {
                    }

                    override fun onDownloadTipsDialogCancel() {
                    }
                })
            // Old views are cleared so the container holds only this ad's view.
            container.removeAllViews()
            container.addView(ksSplashView)
        }
        // The failure flag is checked on its own. After a successful load it stays false, so
        // loadFailCallback is not called.
        if (showFlags[2]) loadFailCallback?.invoke()
    }

    /**
     * The listener is set before the view is added, so show and close events from that view reach
     * this object's hooks.
     */
    private fun showTtSplash() {
        if (loadFlags[1]) {
            csjSplashAd?.also {
                it.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                    override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                        container.removeAllViews()
                        closeCallback?.invoke()
                        closeCallback = null
                    }

                    override fun onSplashAdShow(ad: CSJSplashAd?) {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                        showStartCallback?.invoke()
                    }

                    override fun onSplashAdClick(ad: CSJSplashAd?) {
                    }
                })
            }
            container.removeAllViews()
            container.addView(csjSplashAd?.splashView)
        }
        // This branch is reached only when the CSJ load failed or timed out.
        if (showFlags[1]) loadFailCallback?.invoke()
    }

    /**
     * Follows the same flag rule for slot 0, but the SDK renders into container itself through
     * showAd instead of returning a view to add.
     */
    private fun showQqSplash() {
        if (loadFlags[0]) splashAd?.showAd(container)
        if (showFlags[0]) loadFailCallback?.invoke()
    }

    /**
     * The returned Job lets callers wait until SplashQQ has been created and has started loading.
     */
    fun loadAd(): Job {
        // The coroutine runs in the activity's lifecycleScope, so it is cancelled when that
        // lifecycle is destroyed. loaded and adDetail are read only after parseAdCode has run
        // inside it.
        return lifecycleOwner.lifecycleScope.launch {
            parseAdCode()
            // Only the GDT source creates a SplashQQ. For other sources, or when loaded is false,
            // the job ends without one, and showAd then reports loadFailCallback instead of
            // touching splashQQ.
            if (loaded) {
                if (adDetail.resource == AdSource.AD_GDT) {
                    // adsId must be non-null here, or the !! throws inside this coroutine.
                    val qq = SplashQQ(conf.adsId!!, lifecycleOwner, container)
                    // These lambdas read this object's callback fields when they are invoked.
                    // Callbacks assigned after loadAd still reach SplashQQ.
                    qq.showStartCallback = {
                        showStartCallback?.invoke()
                    }
                    qq.closeCallback = {
                        closeCallback?.invoke()
                    }
                    qq.loadFailCallback = {
                        loadFailCallback?.invoke()
                    }
                    splashQQ = qq
                    splashQQ.loadAd()
                }
            }
        }
    }

    /**
     * Returns at once. The outcome reaches the caller only through showStartCallback,
     * closeCallback or loadFailCallback.
     */
    fun loadAndShow() {
        lifecycleOwner.lifecycleScope.launch {
            // join makes sure splashQQ is assigned before showAd reads it.
            loadAd().join()
            showAd()
        }
    }

    fun showAd() {
        lifecycleOwner.lifecycleScope.launch {
            // If loaded is false, or the resource has no splash path here, the caller is told
            // through loadFailCallback and no ad is shown.
            if (loaded) {
                when (adDetail.resource) {
                    // Display and its events are left to SplashQQ, whose hooks loadAd wired to
                    // this object's callback fields.
                    AdSource.AD_GDT -> splashQQ.showAd()
                    else -> loadFailCallback?.invoke()
                }
            } else {
                loadFailCallback?.invoke()
            }
        }
    }
}
