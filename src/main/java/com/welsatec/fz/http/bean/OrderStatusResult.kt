/*
 * Holds one order's outcome; every field is nullable except status, which defaults false.
 */
package com.welsatec.fz.http.bean

data class OrderStatusResult(
    var orderId: String? = null,
    var status: Boolean = false,
    var orderTypeId: String? = null,
    var productId: String? = null,
    var message: String? = null
)
