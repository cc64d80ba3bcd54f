/*
 * BasePayBean response whose data is a list of GoodsOrderResult, null by default.
 */
package com.welsatec.fz.http.bean

data class GoodsOrderBean(var data: ArrayList<GoodsOrderResult>? = null) : BasePayBean()
