/*
 * Adds an optional UnpaidResult payload in data to BasePayBean.
 */
package com.welsatec.fz.http.bean

data class UnpaidBean(var data: UnpaidResult? = null
): BasePayBean(){
}
