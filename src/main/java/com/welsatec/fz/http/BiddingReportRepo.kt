/*
 * Sends a bidding result. biddingReport takes a ReportArg, buildBiddingReport flattens it into a
 * map with the prices as Int, and convertMapToRequestBody turns the map into a JSON body that
 * BiddingApi sends. The suspend call returns the server's MaoBean and has no catch, so any network
 * error reaches the caller.
 */
package com.welsatec.fz.http

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.welsatec.fz.FzApp
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException

//竞价上报相关
val biddingApi by lazy { BiddingApi.create(FzApp.getInstance()) }

suspend fun biddingReport(arg: ReportArg): MaoBean? {
    // Prices are Doubles in ReportArg and toInt() truncates toward zero, e.g. 123.9 is sent as
    // 123.
    val requestBody = buildBiddingReport(
        arg.orderNo, arg.adType, arg.adCode, arg.platformInfos, arg.presetPrice.toInt(), arg.settlementPrice.toInt(), arg.highestPrice.toInt(), arg.settlementType, arg.displayAdsId, arg.displayReason, arg.groMore)
    return biddingApi.biddingReport(requestBody)
}
private fun buildBiddingReport(
    orderNo: String,
    adType: Int,
    adCode: String,
    platformInfos: ArrayList<PlatformInfo>,
    presetPrice: Int, //平台默认价
    settlementPrice: Int,//结算价
    highestPrice: Int,//发给平台底价
    settlementType: Int,
    displayAdsId: String,
    displayReason: Int,
    groMore: Int
): RequestBody {

    // A HashMap gives no key order, so the JSON fields may appear in any order; each key is set
    // once.
    val map = hashMapOf<String, Any>()
    map["orderNo"] = orderNo
    map["adType"] = adType
    map["adCode"] = adCode
    try {
        // Serialising and re-parsing turns each PlatformInfo into a JSON object inside an array;
        // if this throws, "platformInfos" is left out of the body.
        map["platformInfos"] = JSON.parseArray(JSON.toJSONString(platformInfos))
    } catch (e: Exception) {
    }
    map["presetPrice"] = presetPrice//预设竞价胜出价格(平台返回)
    map["settlementPrice"] = settlementPrice//结算价格,分|只有第一名才会有,下发的价格
    map["highestPrice"] = highestPrice //结算价格,分|只有第二名才会有,下发的最高价格
    map["settlementType"] = settlementType//结算方式 1:竞价结算;2:兜底结算
    map["displayAdsId"] = displayAdsId//竟价胜出广告id
    map["displayReason"] = displayReason//1：表示下发样式最高；2：表示未下发样式最高;3:无任何样式
    map["groMore"] = groMore//1：表示服务端，2：表示sdk
    return convertMapToRequestBody(map)
}

private fun convertMapToRequestBody(map: Map<String, Any>): RequestBody {
    // map转成json
    val jsonObj = JSONObject()
    for ((key, value) in map) {
        try {
            // A failing put is printed and skipped, so one bad entry costs only its own field, not
            // the whole body.
            jsonObj.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    val regStr = jsonObj.toString()
    // The body is sent as UTF-8 JSON built from every entry of the map.
    return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), regStr)
}
