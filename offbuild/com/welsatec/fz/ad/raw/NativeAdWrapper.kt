/*
 * Loads native ads through NativeUnifiedAD and hands a single ad to the caller through the
 * callback fields. loadAd requests a batch and delivers only its first ad. fetchAd serves from a
 * queue keyed by customKey or adsId; when the queue is empty it loads a batch, stores it and calls
 * itself to deliver the head. cacheAds only fills that queue, adding to what is left. Each
 * delivered ad gets an event listener that forwards exposure, click and status changes, so the
 * callbacks should be set before a load starts, since results arrive later through the SDK
 * listener.
 */
package com.welsatec.fz.ad.raw

import android.text.TextUtils
import android.util.Log
import com.welsatec.fz.FzApp
import com.welsatec.ad.AdParam
import com.welsatec.fz.adui.util.AdUiUtils
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import java.util.LinkedList

class NativeAdWrapper(private val adParam: AdParam) : BaseAdWrapper() {
    private val tag = "NativeAdWrapper"
    /**
     * Called when a load returns no ad, and in loadAd also when a delivered ad raises onADError.
     */
    var noAdCallback: (() -> Unit)? = null
    var exposeCallback: (() -> Unit)? = null

    /**
     * Receives the ad chosen for display, called only after its event listener has been attached.
     */
    var loadedCallback: ((NativeUnifiedADData) -> Unit)? = null
    var statusCallback: ((NativeUnifiedADData) -> Unit)? = null
    var clickCallback: ((NativeUnifiedADData) -> Unit)? = null
    override fun getAdParam(): AdParam = adParam

    /**
     * Shared by every instance, so a queue filled by one wrapper's cacheAds can be consumed by
     * another wrapper's fetchAd under the same key.
     */
    companion object {
        // Preloaded ads, keyed by ad unit id or a caller-supplied key
        private val adCache = hashMapOf<String, LinkedList<NativeUnifiedADData>>()

    }

    fun loadAd() {
        // Returns without calling any callback when adsId is null or empty.
        if (TextUtils.isEmpty(adParam.adsId)) return


        val gdtNativeAd = NativeUnifiedAD(
            FzApp.instance,
            adParam.adsId,
            object : NativeADUnifiedListener {
                override fun onNoAD(adError: AdError?) {
                    noAdCallback?.invoke()
                }

                override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                    list?.run {
                        // An empty batch returns without calling noAdCallback.
                        if (list.isEmpty()) return@onADLoaded
                        // Only the first ad is used; if adCount asks for more, the rest of the
                        // batch is dropped.
                        val nativeUnifiedADData = list[0]
                        nativeUnifiedADData.setDownloadConfirmListener(AdUiUtils.downloadConfirmListener)
                        nativeUnifiedADData.setNativeAdEventListener(object :
                            NativeADEventListener {
                            override fun onADExposed() {
                                exposeCallback?.invoke()
                                // Exposure calls reportSdkVersionFallback, while a click calls
                                // reportSdkVersion, each with the ad's title and desc.
                                adParam.reportSdkVersionFallback(
                                    nativeUnifiedADData.title,
                                    nativeUnifiedADData.desc
                                )
                            }

                            override fun onADClicked() {
                                clickCallback?.invoke(nativeUnifiedADData)
                                adParam.reportSdkVersion(
                                    nativeUnifiedADData.title,
                                    nativeUnifiedADData.desc
                                )
                            }

                            override fun onADError(adError: AdError?) {
                                noAdCallback?.invoke()
                            }
                            override fun onADStatusChanged() {
                                statusCallback?.invoke(nativeUnifiedADData)
                            }
                        })
                        // Called after the listener is set, so events raised while the caller
                        // renders the ad still reach the callbacks.
                        loadedCallback?.invoke(nativeUnifiedADData)
                    }
                }
            }
        )
        // Asynchronous: the results arrive later in the listener above.
        gdtNativeAd.loadData(adParam.adCount)
    }
    fun fetchAd(customKey: String? = null){
        if (TextUtils.isEmpty(adParam.adsId)) return
        // The !! cannot fail after the isEmpty check. fetchAd() uses adsId as the key, while
        // fetchAd("home") uses "home" even though the ads still load by adsId.
        val cacheKey = customKey ?: adParam.adsId!!
        var adList = adCache[cacheKey]
        if (adList == null || adList.isEmpty()) {
            val gdtNativeAd = NativeUnifiedAD(FzApp.instance,adParam.adsId,object : NativeADUnifiedListener {
                override fun onNoAD(adError: AdError?) {
                    Log.d(tag, "onNoAD: ")
                    noAdCallback?.invoke()
                }

                override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                    list?.run {
                        if (list.isEmpty()) return@onADLoaded
                        Log.d(tag, "onADLoaded: ${list.size}")
                        // Replaces the queue with the whole batch and calls fetchAd again, which
                        // now takes the else branch. With adCount 3, one ad is delivered and two
                        // stay queued for later calls.
                        adCache[cacheKey] = LinkedList(list)
                        fetchAd(cacheKey)
                    }
                }
            }
            )
            gdtNativeAd.loadData(adParam.adCount)
        } else {
            // Takes the head of the queue, which keeps cached ads in arrival order.
            val nad = adList.first()
            nad.setDownloadConfirmListener(AdUiUtils.downloadConfirmListener)
            nad.setNativeAdEventListener(object : NativeADEventListener {
                override fun onADExposed() {
                    Log.d(tag, "onADExposed: ")
                    exposeCallback?.invoke()
                    adParam.reportSdkVersionFallback(nad.title,nad.desc)
                }

                override fun onADClicked() {
                    Log.d(tag, "onADClicked: ")
                    clickCallback?.invoke(nad)
                    adParam.reportSdkVersion(nad.title, nad.desc)
                }

                override fun onADError(adError: AdError?) {
                }

                override fun onADStatusChanged() {
                    statusCallback?.invoke(nad)
                }
            })
            loadedCallback?.invoke(nad)
            // The ad is removed only after delivery; once the queue is empty, the next fetchAd
            // starts a new load.
            adList.removeAt(0)
        }
    }

    /**
     * Fills the queue without delivering anything: loadedCallback is never called here, and only
     * noAdCallback can fire.
     */
    fun cacheAds(customKey: String? = null) {
        if (TextUtils.isEmpty(adParam.adsId)) return
        val cacheKey = customKey ?: adParam.adsId!!

        val gdtNativeAd = NativeUnifiedAD(
            FzApp.instance,
            adParam.adsId,
            object : NativeADUnifiedListener {
                override fun onNoAD(adError: AdError?) {
                    noAdCallback?.invoke()
                }

                override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                    list?.run {
                        if (isEmpty()) return@onADLoaded
                        val adList = adCache[cacheKey]
                        // The first batch for a key becomes a new LinkedList copy of the SDK's
                        // list.
                        if (adList == null) {
                            adCache[cacheKey] = LinkedList(this)
                        }
                        else{
                            // Appends to any unconsumed ads, so repeated calls grow the queue by
                            // up to adParam.adCount each.
                            adList.addAll(this)
                        }
                    }
                }
            }
        )
        gdtNativeAd.loadData(adParam.adCount)
    }

}
