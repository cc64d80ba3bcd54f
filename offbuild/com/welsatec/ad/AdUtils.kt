/*
 * Reads the integrated SDK version for an AdSource code by asking that ad SDK directly.
 */
package com.welsatec.ad

import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kwad.sdk.api.KsAdSDK
import com.qq.e.comm.managers.status.SDKStatus
import com.welsatec.fz.http.AdSource

fun Int.getSdkVersion(): String? {
    // Only the four listed codes reach an SDK; AdParam maps AD_GDT_20 to AD_GDT before calling.
    return when (this) {
        AdSource.AD_TOUTIAO -> TTAdSdk.getAdManager().sdkVersion
        AdSource.AD_GDT -> SDKStatus.getIntegrationSDKVersion()
        AdSource.AD_KS -> KsAdSDK.getSDKVersion()
        AdSource.AD_TOUTIAO_SSP -> GMMediationAdSdk.getSdkVersion()
        else -> ""
    }
}
