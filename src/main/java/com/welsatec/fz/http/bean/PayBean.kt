/*
 * Extends BasePayBean with one nullable PayResult field, null by default.
 */
package com.welsatec.fz.http.bean

data class PayBean(var data: PayResult? = null) : BasePayBean()
