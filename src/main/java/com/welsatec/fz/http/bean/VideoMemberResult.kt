/*
 * Holds nullable order, type and product ids, a status flag defaulting to false, and a message.
 */
package com.welsatec.fz.http.bean

data class VideoMemberResult(
    // 订单id
    var orderId: String? = null,

    // 开通状态
    var status: Boolean = false,

    // 服务类型
    var orderTypeId: String? = null,

    // 商品id
    var productId: String? = null,

    var message: String? = null
)
