/*
 * Loads a rewarded video for one unit through the mediation SDK and plays it as soon as loading
 * succeeds. The slot is built muted at volume 0 with a fixed reward name, amount 3, user id and
 * orientation. The listener is registered before loading, and rewardCallback runs only when the
 * reward check passes; other playback events do nothing and a load failure is only logged.
 */
package com.welsatec.ad.gro

import android.app.Activity
import android.util.Log
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo

/**
 * 激励广告代理
 */
class RewardProxy(private val activity: Activity, private val unitId: String) {
    private val tag = "RewardProxy"
    /**
     * Set before show(); invoked from onRewardVerify only when rewardItem.rewardVerify() is true,
     * so the skip, close and error callbacks never call it.
     */
    var rewardCallback: (() -> Unit)? = null
    fun show() {
        // A new GMRewardAd is made per call and not stored, so each show() is its own load.
        val ad = GMRewardAd(activity, unitId)
        val param = GMAdSlotRewardVideo.Builder()
            .setMuted(true)
            .setVolume(0f)
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setRewardName("金币") //奖励的名称
            .setRewardAmount(3)  //奖励的数量
            .setUserID("user123")//用户id
            .setOrientation(1) // 视频方向
            .build()
        ad.setRewardAdListener(object : GMRewardedAdListener {
            override fun onRewardedAdShow() {
                // 广告成功展示
            }

            override fun onRewardedAdShowFail(adError: AdError) {
                // 广告展示失败
            }

            override fun onRewardClick() {
                // 广告点击
            }

            override fun onRewardVerify(rewardItem: RewardItem) {
                // 激励视频验证通过后回调
                if (rewardItem.rewardVerify()) {
                    rewardCallback?.invoke()
                }
            }

            override fun onVideoComplete() {
                // 视频播放完成回调
            }

            override fun onVideoError() // 视频播放失败回调
            {
            }

            override fun onRewardedAdClosed() {
                // 激励视频关闭
            }

            override fun onSkippedVideo() {
                // 激励视频跳过
            }
        })

        ad.loadAd(param, object : GMRewardedAdLoadCallback {
            override fun onRewardVideoLoadFail(adError: AdError) {
                // 错误信息回调
                Log.e(tag, adError.message)
            }

            override fun onRewardVideoAdLoad() {
                // 视频数据加载成功后播放
                ad.showRewardAd(activity)
            }

            override fun onRewardVideoCached() {}
        })
    }
}
