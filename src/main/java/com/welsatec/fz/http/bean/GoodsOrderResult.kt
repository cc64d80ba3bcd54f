/*
 * Models one goods order: amount and most identifiers and times are nullable strings defaulting to
 * empty, while pay type, status and product type are integers defaulting to zero.
 */
package com.welsatec.fz.http.bean

/**
 * Amount alone has no default, so every constructor call must pass it.
 */
data class GoodsOrderResult(

    var channel: String? = "",                    //渠道标识

    var amount: String,                    //金额

    var orderId: String? = "",                    //订单编号

    var orderName: String? = "",                    //订单名称

    var payType: Int = 0,                    //支付类型

    var productId: String? = "",                    //商品ID

    var realPayAmount: String? = "",      //实际支付金额

    var status: Int = 0,                    //订单状态

    var tradeNo: String? = "",                    //三方交易号

    var redeemBeginTime: String? = "",
    var redeemEndTime: String? = "",
    var productType: Int = 0,
    var redeemCode: String? = "",
    var redeemTutorial: String? = "",
    var refundTime: String? = "",
    var createTime: String? = "",
    var payTime: String? = "",
)
