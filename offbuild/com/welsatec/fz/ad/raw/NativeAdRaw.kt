/*
 * Loads native ads from the NativeUnifiedAD or KsAdSDK SDK, chosen by adDetail.resource, into
 * per-ad-id queues and hands them out one at a time to caller-set callbacks. The queues live in
 * the companion object, so every instance with the same ad id shares them. pollAd parses the ad
 * code on first use, loads a batch only when the matching queue is empty, then dispatches the
 * oldest cached ad. loadAdOnly can also be called alone to preload. Each SDK listener is wrapped
 * as a suspend call that resumes with whether any ad arrived.
 */
package com.welsatec.fz.ad.raw

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.welsatec.fz.FzApp
import com.welsatec.fz.http.AdSource
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import java.util.LinkedList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NativeAdRaw(
	adCode: String,
	life: LifecycleOwner,
) : AdRaw() {
    override val adCode = adCode
    override val lifecycleOwner = life

    /**
     * Set these before pollAd or dispatchAd so that polled ads have a receiver.
     */
    var ksCallback: ((KsNativeAd) -> Unit)? = null
    var gdtCallback: ((NativeUnifiedADData) -> Unit)? = null

    private fun pollKsAd(): KsNativeAd? {
        // Removes and returns the head of this ad id's queue, so ads leave in the order they were
        // loaded; null when there is no queue or it is empty.
        return ksAdCache[conf.adsId]?.pollFirst()
    }

    private fun pollGdtAd(): NativeUnifiedADData? {
        // The queue must exist when an ad came out of it, which the size lookup in the log relies
        // on.
        val ad = nativeAdCache[conf.adsId]?.pollFirst()
        if (ad != null) {
            Log.d(tag,
                "${adDetail.resourceName()} - 取出广告：{ title: ${ad.title}, desc: ${ad.desc} } - [缓存 ${nativeAdCache[conf.adsId]!!.size} 条]"
            )
        }
        return ad
    }

    /**
     * Refills the cache when it is empty, then hands one cached ad to the matching callback.
     */
    suspend fun pollAd() {
        // The ad code is parsed only on the first call; if parsing fails, nothing is loaded or
        // dispatched.
        if (!loaded && !parseAdCode()) {
            return
        }
        val cached = when (adDetail.resource) {
            AdSource.AD_GDT_20 -> nativeAdCache[conf.adsId]?.size ?: 0
            AdSource.AD_KS -> ksAdCache[conf.adsId]?.size ?: 0
            else -> 0
        }
        // The load result is not checked: if loading fails, the queue stays empty and dispatchAd
        // finds nothing. Sources other than the two handled always count as 0.
        if (cached == 0) {
            loadAdOnly()
        }
        dispatchAd()
    }

    /**
     * Takes at most one ad per call and never loads; with an empty queue, no callback runs.
     */
    fun dispatchAd() {
        when (adDetail.resource) {
            AdSource.AD_GDT_20 -> {
                pollGdtAd()?.let { gdtCallback?.invoke(it) }
            }
            AdSource.AD_KS -> {
                pollKsAd()?.let { ksCallback?.invoke(it) }
            }
        }
    }

    /**
     * Fetches a batch into the shared cache without dispatching it. Returns false for an
     * unparsable ad code or an unsupported source.
     */
    suspend fun loadAdOnly(): Boolean {
        if (!loaded && !parseAdCode()) {
            return false
        }
        return when (adDetail.resource) {
            AdSource.AD_GDT_20 -> loadGdtAd()
            AdSource.AD_KS -> loadKsAd()
            else -> false
        }
    }

    /**
     * The caller stays suspended until onNoAD resumes it with false or onADLoaded resumes it with
     * the list check.
     */
    private suspend fun loadGdtAd() = suspendCoroutine<Boolean> { continuation ->
        NativeUnifiedAD(FzApp.appContext(), conf.adsId, object : NativeADUnifiedListener {
            override fun onNoAD(error: AdError?) {
                continuation.resume(false)
            }
            override fun onADLoaded(data: MutableList<NativeUnifiedADData>?) {
                data?.let { ads ->
                    if (ads.isNotEmpty()) {
                        Log.i(tag, "${adDetail.resourceName()} - 预加载成功 - [加载 ${ads.size} 条]")
                        // New ads go to the tail: with 2 cached and 3 loaded, the queue holds 5,
                        // and the older 2 are polled first.
                        val cache = nativeAdCache[conf.adsId]
                        if (cache == null) {
                            nativeAdCache[conf.adsId!!] = LinkedList(ads)
                        } else {
                            cache.addAll(ads)
                        }

                        Log.v(tag, "${adDetail.resourceName()} - [缓存 ${nativeAdCache[conf.adsId]!!.size} 条]")
                    }
                }
                // True only for a non-null, non-empty list, which is exactly when the cache was
                // filled.
                continuation.resume(!data.isNullOrEmpty())
            }
        }).loadData(adDetail.adCount)
    }

    private suspend fun loadKsAd() = suspendCoroutine<Boolean> { continuation ->
        val adsId = conf.adsId!!
        // The ad id must be numeric, or toLong throws NumberFormatException before any request is
        // made.
        val ksAdsId = conf.adsId!!.toLong()
        KsAdSDK.getLoadManager()!!.loadNativeAd(KsScene.Builder(ksAdsId).adNum(adDetail.adCount).build(), object : KsLoadManager.NativeAdListener {
            override fun onError(code: Int, message: String?) {
                continuation.resume(false)
            }
            override fun onNativeAdLoad(list: MutableList<KsNativeAd>?) {
                list?.let { ads ->
                    if (ads.isNotEmpty()) {
                        Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                        val cache = ksAdCache[adsId]
                        if (cache == null) {
                            ksAdCache[adsId] = LinkedList(ads)
                        } else {
                            cache.addAll(ads)
                        }
                    }
                }
                continuation.resume(!list.isNullOrEmpty())
            }
        })
    }

    companion object {
        /**
         * Keyed by ad id and shared by all NativeAdRaw instances.
         */
        private val nativeAdCache = HashMap<String, LinkedList<NativeUnifiedADData>>()
        private val ksAdCache = HashMap<String, LinkedList<KsNativeAd>>()
    }
}
