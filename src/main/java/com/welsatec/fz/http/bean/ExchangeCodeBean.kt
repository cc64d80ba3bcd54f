/*
 * BasePayBean response whose data holds an ExchangeCodeResult, null by default.
 */
package com.welsatec.fz.http.bean

data class ExchangeCodeBean(var data: ExchangeCodeResult? = null) : BasePayBean()
