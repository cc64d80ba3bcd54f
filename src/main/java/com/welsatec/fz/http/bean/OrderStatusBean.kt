/*
 * Extends BasePayBean with an OrderStatusResult payload that stays null until set.
 */
package com.welsatec.fz.http.bean

data class OrderStatusBean(var data: OrderStatusResult? = null) : BasePayBean()
