package com.welsatec.ad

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
        // Source 15 reads the same SDK as source 2, and source 4 has no branch in getSdkVersion,
        // so it gets an empty string. The result is discarded.
        when (source) {
            2, 15 -> 2.getSdkVersion()
            10 -> 10.getSdkVersion()
            20 -> 20.getSdkVersion()
            21 -> 21.getSdkVersion()
            4 -> 4.getSdkVersion()
        }
    }

    /**
     * 按广告来源获取对应SDK版本
     */
    fun reportSdkVersionFallback(requestId: String? = null, adRemark: String? = null) {
        // Same mapping as reportSdkVersion, so both stay in step.
        when (source) {
            2, 15 -> 2.getSdkVersion()
            10 -> 10.getSdkVersion()
            20 -> 20.getSdkVersion()
            21 -> 21.getSdkVersion()
            4 -> 4.getSdkVersion()
        }
    }
}
