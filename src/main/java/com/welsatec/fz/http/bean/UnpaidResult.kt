package com.welsatec.fz.http.bean

/**
 * @desc  : 有限未支付订单结果实体
 */
data class UnpaidResult(var orderId: String? = null,
                        var expiresInSeconds: Int) {
}
