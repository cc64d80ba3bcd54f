package com.welsatec.ad

import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kwad.sdk.api.KsAdSDK
import com.qq.e.comm.managers.status.SDKStatus

/**
 * Maps an ad source code to that SDK's version string; any code not listed here yields an empty
 * string.
 */
fun Int.getSdkVersion(): String? {
    return when (this) {
        10 -> TTAdSdk.getAdManager().sdkVersion
        2 -> SDKStatus.getIntegrationSDKVersion()
        20 -> KsAdSDK.getSDKVersion()
        21 -> GMMediationAdSdk.getSdkVersion()
        else -> ""
    }
}
