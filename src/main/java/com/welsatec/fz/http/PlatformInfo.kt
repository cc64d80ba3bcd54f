package com.welsatec.fz.http

/**
 * description:  平台参竞数据
 */
class PlatformInfo {
    var adType: Int = 0//广告类型
    var platformType: Int = 1//平台类型 1:gro竞价  2:csj竞价
    var dataSource: String = ""//   来自哪个平台 GDT/TOKEN/OPENAPI/UNION/KS/UNKNOWN预留字段
    var adsId: String? = null//平台内广告ID
    var advertId: String? = null//广告在gro的id
    var platformName: String? = null//平台名称
    var offerPrice: Int = 0//平台出价
    var sdkVer: String? = null//平台的 sdk 版本号
    var title: String? = null//广告标题
    var describe: String? = null//广告描述
    var pictureURL: String? = null //广告图片地址
    var linkURL: String? = null //广告图片链接
    var presetPrice: Int = 0
    var highestPrice: Int = 0
    var offerPriceSequence: Int = 1 // 第几次出价
    var inquiryTime: Int = 0//询价时间毫秒
    var biddingTimes: Int = 1//竞价次数
    /**
     * Stays "失败" unless the result is set explicitly, so an unreported platform counts as a failed
     * bid.
     */
    var biddingResult: String = "失败"//竞价结果
    var failReason: String? = null//竞价失败原因

    /**
     * 竞价批量模式  ==============
     */
    /** 平台出价列表 [{"offerPrice":100000,"time":0},{"offerPrice":10000,"time":100}]*/
    var offerPriceInfo: String? = null

    /**
     * Lists only naming and result fields; prices and ad content are left out.
     */
    override fun toString(): String {
        return "PlatformInfo(platformName=$platformName, dataSource='$dataSource', adsId=$adsId," +
                " biddingResult='$biddingResult', failReason=$failReason, \n"
    }


}
