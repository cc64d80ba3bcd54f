/*
 * Models an ad configuration result: a status code and text, and a nullable DetailBean describing
 * one ad with its own bidding settings and a list of CommonSwitchBean entries, each carrying
 * separate bidding and waterfall settings. DetailBean and CommonSwitchBean both turn their integer
 * resource into a readable label through the companion's resourceName, so every label comes from
 * one AdSource-keyed table. Every field starts as null, 0 or 0f, so readers must handle unset
 * values.
 */
package com.welsatec.fz.http


class AdConfig {
    /**
     * Declared as a val that starts at null, and nothing in this class assigns it, so callers must
     * null-check before reading the ad detail.
     */
    val detail: DetailBean? = null
    /**
     * Private and read through getStatus and getStatusText only; nothing here assigns status or
     * statusText, so they stay 0 and null unless set from outside this code.
     */
    private var status = 0
    private var statusText: String? = null

    fun getStatus(): Int {
        return status
    }

    fun getStatusText(): String? {
        return statusText
    }

    class DetailBean {
        var isPreload = 0
        var freemins: String? = null
        var title: String? = null
        var btnName: String? = null
        var packName: String? = null
        var clickReload = 0
        var adName: String? = null
        var bdStyle = 0
        var adsDetail: String? = null
        var id = 0
        var adsId: String? = null
        var adsImg: String? = null
        var apkPackNames: String? = null
        var webUrl: String? = null
        var timestamp: String? = null
        var isExceptionTimeSwitch = 0
        var AdResources: String? = null
        var classCode: String? = null
        var remark: String? = null
        var intervalTime: String? = null
        var source: String? = null
        var detailUrl: String? = null
        var isAdIcon = 0
        var displayCount = 0
        var nowtime: String? = null
        var adsCode: String? = null
        var linkType = 0
        var AdCount = 0
        var downloadDetail: String? = null
        var adType = 0
        var resource = 0
        var displayMode = 0
        var browserType = 0
        /**
         * Resolves to DetailBean.BiddingConfig, which holds the bidding durations and
         * GroMoreAdsCode, not the AdSourceId and AdsId fields of the switch-level type.
         */
        var biddingConfig: BiddingConfig? = null
        /**
         * May be null, and may also be empty; each entry carries its own resource code, sort value
         * and optional bidding and waterfall settings.
         */
        var commonSwitch: List<CommonSwitchBean>? = null
        /**
         * The only Long field, so ids beyond Int range fit here; it starts at 0.
         */
        var track_id: Long = 0
        var BiddingType = 0

        class BiddingConfig {
            var FirstBiddingDuration = 0
            var GroMoreAdsCode: String? = null
            var Id = 0
            var Price = 0f
            var TotalBiddingDuration = 0
        }

        class CommonSwitchBean {
            var adsId: String? = null
            var appId: String? = null
            var biddingConfigType = 0
            var channel: String? = null
            var freemins: String? = null
            var nowtime: String? = null
            var resource = 0
            var sort = 0
            var status = 0
            var switchCode: String? = null
            var switchName: String? = null
            var verName: String? = null
            /**
             * Inside CommonSwitchBean this name refers to the nested class below, which hides
             * DetailBean.BiddingConfig, so the two bidding shapes cannot be mixed up.
             */
            var biddingConfig: BiddingConfig? = null
            var waterfallsFlowConfig: WaterfallsFlowConfig? = null

            /**
             * Delegates to the companion lookup, so for example resource 10 gives the same
             * AD_TOUTIAO label here as in DetailBean.
             */
            fun resourceName(): String {
                return AdConfig.resourceName(resource)
            }

            class BiddingConfig {
                var AdSourceId = 0
                var AdsId: String? = null
                var Id = 0
                var Price = 0f
            }

            class WaterfallsFlowConfig {
                var adsId: String? = null
                var biddingRelatedCodeBitId: String? = null
                var totalRequests = 0
                /**
                 * Nullable; each entry pairs a codeBitId with a Float price.
                 */
                var associatedCodeBitIds: ArrayList<AssociatedCodeBitIds>? = null

                class AssociatedCodeBitIds {
                    var codeBitId: String? = null
                    var price = 0f
                }
            }
        }

        fun resourceName(): String {
            return AdConfig.resourceName(resource)
        }
    }


    companion object {
        // 0:不使用数据  1:自有广告,  2:广点通,  3:zaker  4:百度",  5:AdMob", 6:CPM广告", 8:百度1  9:玩咖,10:头条广告 11:点冠 12:360广告 13:小程序,14:自有广告(广告位置管理),15:广点通2.0 16:广点通2.0plugs 17:OPPO广告
        fun resourceName(resource: Int): String {
            return when (resource) {
                AdSource.AD_NO_USE -> "不使用数据"
                AdSource.AD_SELF -> "自有广告"
                AdSource.AD_GDT -> "广点通"
                AdSource.AD_ZAKER -> "zaker"
                AdSource.AD_BAIDU -> "百度"
                AdSource.AD_ADMOB -> "AdMob"
                AdSource.AD_CPM -> "CPM广告"
                AdSource.AD_BAIDU1 -> "百度1"
                AdSource.AD_WANKA -> "玩咖"
                AdSource.AD_TOUTIAO -> "头条广告"
                AdSource.AD_DIANGUAN -> "点冠"
                AdSource.AD_360 -> "360广告"
                AdSource.AD_XIAOCHENGXU -> "小程序"
                AdSource.AD_SELF_X -> "自有广告(广告位置管理)"
                AdSource.AD_GDT_20 -> "广点通2.0"
                AdSource.AD_GDT_20P -> "广点通2.0plugs"
                AdSource.AD_OPPO -> "OPPO广告"
                AdSource.AD_GDT_SSP -> "广点通SSP"
                AdSource.AD_KS -> {
                    "快手"
                }
                AdSource.AD_TOUTIAO_SSP -> "穿山甲SSP"
                AdSource.AD_KS_SSP -> "快手SSP"
                else -> "未知resource"
            }
        }
    }
}
