/*
 * Loads a full-screen splash ad for one unit and shows it in a container view added to the
 * activity's window decor view. load() builds the slot and listener, then calls loadAd; on success
 * showSplash adds a fresh container and shows the ad in it. Dismiss or skip removes the container,
 * destroys the ad and runs callback, so container is shared state set by showSplash and cleared by
 * removeSplash. Load failure and timeout are only logged and do not run callback.
 */
package com.welsatec.ad.gro

import android.app.Activity
import android.util.Log
import android.widget.FrameLayout
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash

/**
 * 开屏广告代理(展示在activity上，并非以dialog等宿主视图显示）
 */
class SplashProxy(private val activity: Activity, private val unitId: String) {
    /**
     * The tag carries unitId so logs from different splash units can be told apart.
     */
    private val tag = "TTMediationSDK_$unitId"
    var callback: (() -> Unit)? = null
    private var container: FrameLayout? = null //开屏容器
    fun load() {
        //创建开屏广告请求参数
        val splashSlot = GMAdSlotSplash.Builder()
            .setImageAdSize(1080, 1920)
            .setSplashPreLoad(false) //不使用开屏预加载
            .setMuted(false) //不静音
            .setVolume(1f) //设置开屏音量
            .setTimeOut(3000) //设置超时参数
            .build()
        val ad = GMSplashAd(activity, unitId)
        // The network request info takes its ids from GroAdIds, not from unitId, so it is the same
        // for every SplashProxy.
        val networkRequestInfo = PangleNetworkRequestInfo(GroAdIds.APP_ID, GroAdIds.SlotIds.SPLASH_SLOT_ID)
        ad.setAdSplashListener(object : GMSplashAdListener {
            override fun onAdShow() {
                // 广告成功展示
            }

            override fun onAdShowFail(adError: AdError) {
                // 广告展示失败
            }

            override fun onAdClicked() {
                // 广告点击
            }

            // The splash is removed and callback runs on both dismiss and skip, so the caller
            // continues either way.
            override fun onAdDismiss() {
                removeSplash(ad)
                callback?.invoke()
            }

            override fun onAdSkip() {
                removeSplash(ad)
                callback?.invoke()
            }
        })
        ad.loadAd(splashSlot, networkRequestInfo, object : GMSplashAdLoadCallback {
            override fun onSplashAdLoadSuccess() {
                showSplash(ad)
            }

            override fun onSplashAdLoadFail(adError: AdError) {
                Log.e(tag, adError.message)
            }

            override fun onAdLoadTimeout() {
                Log.e(tag, "超时")
            }
        })
    }

    //移除开屏容器并销毁广告
    private fun removeSplash(ad: GMSplashAd) {
        (activity.window.decorView as FrameLayout).removeView(container)
        // Cleared so a later showSplash starts with no container.
        container = null
        ad.destroy()
    }

    //开屏广告展示
    private fun showSplash(ad: GMSplashAd) {
        //插入到Activity的根View中
        val adRoot = activity.window.decorView as FrameLayout
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Drops a container left from an earlier show so repeated load successes do not stack
        // views on the decor view.
        if (container != null) {
            adRoot.removeView(container)
            container = null
        }
        //创建开屏容器
        container = FrameLayout(activity)
        container!!.setBackgroundColor(0x3399CC)
        adRoot.addView(container, layoutParams)
        //展示开屏广告
        ad.showAd(container)
    }
}
