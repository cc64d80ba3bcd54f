package com.welsatec.fz.http

class ReportArg {
    var adCode = ""//广告位编码
    var orderNo = ""//订单号
    var adType = 0//广告类型
    val platformInfos = ArrayList<PlatformInfo>()//竞价的平台数据
    /**
     * Kept as Double here but truncated to whole numbers when the bidding report is built.
     */
    var presetPrice = 0.toDouble()//预设竞价胜出价格，当分类价格参与竞价时，预算价取最高的那个
    var settlementPrice = 0.toDouble()//结算价
    var highestPrice = 0.toDouble()//发给平台的最高价
    /**
     * Declared val, so every report sends 1.
     */
    val settlementType = 1//结算类别
    var displayAdsId = ""//竞价胜出的sdkID
    /**
     * Declared val, so every report sends 1.
     */
    val displayReason = 1//广告下发样式原因
    var groMore = 0 // 1：服务端 2：客户端

    override fun toString(): String {
        return "adCode='$adCode', presetPrice=$presetPrice, highestPrice=$highestPrice, platformInfos=\n$platformInfos, "
    }
}
