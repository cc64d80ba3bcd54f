/*
 * Pairs an order id with a pay type, which defaults to -1.
 */
package com.welsatec.fz.http.bean

data class OrderBean(var payType: Int = -1, var orderId: String? = "")
