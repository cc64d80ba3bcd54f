/*
 * Holds one ad request's settings as mutable properties and maps its source code to an ad SDK's
 * version through the Int.getSdkVersion extension, folding AD_GDT_20 into AD_GDT.
 */
package com.welsatec.ad

import com.welsatec.fz.http.AdSource

/**
 * Every property has a default, so AdParam() is valid; adCount starts at 1, the other numbers at 0
 * and the strings at null.
 */
class AdParam(
    var id: Int = 0,
    var source: Int = 0,
    var appId: String? = null,
    var adsId: String? = null,
    var adsCode: String? = null,
    var adCount: Int = 1,
    var adType: Int = 0,
    var adRemark: String? = null,
    var track_id: Long = 0
) {
    override fun toString(): String {
        return "AdParam(id=$id, source=$source, appId=$appId, adsId=$adsId, adsCode=$adsCode, adCount=$adCount, adType=$adType, adRemark=$adRemark, track_id=$track_id)"
    }

    /**
     * 按广告来源获取对应SDK版本
     */
    fun reportSdkVersion(requestId: String? = null, adRemark: String? = null) {
        // Each branch calls getSdkVersion on a fixed AdSource constant rather than on source
        // itself, so AD_GDT_20 looks up the AD_GDT version; a source matching no branch makes no
        // call.
        when (source) {
            AdSource.AD_GDT, AdSource.AD_GDT_20 -> AdSource.AD_GDT.getSdkVersion()
            AdSource.AD_TOUTIAO -> AdSource.AD_TOUTIAO.getSdkVersion()
            AdSource.AD_KS -> AdSource.AD_KS.getSdkVersion()
            AdSource.AD_TOUTIAO_SSP -> AdSource.AD_TOUTIAO_SSP.getSdkVersion()
            AdSource.AD_BAIDU -> AdSource.AD_BAIDU.getSdkVersion()
        }
    }

    /**
     * 按广告来源获取对应SDK版本
     */
    fun reportSdkVersionFallback(requestId: String? = null, adRemark: String? = null) {
        // Same branches as reportSdkVersion, so both do the same lookup for a given source.
        when (source) {
            AdSource.AD_GDT, AdSource.AD_GDT_20 -> AdSource.AD_GDT.getSdkVersion()
            AdSource.AD_TOUTIAO -> AdSource.AD_TOUTIAO.getSdkVersion()
            AdSource.AD_KS -> AdSource.AD_KS.getSdkVersion()
            AdSource.AD_TOUTIAO_SSP -> AdSource.AD_TOUTIAO_SSP.getSdkVersion()
            AdSource.AD_BAIDU -> AdSource.AD_BAIDU.getSdkVersion()
        }
    }
}
