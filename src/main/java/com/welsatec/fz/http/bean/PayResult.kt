/*
 * Order fields held as nullable strings, each defaulting to an empty string.
 */
package com.welsatec.fz.http.bean

data class PayResult(

    var orderId: String? = "",

    var orderName: String? = "",

    var price: String? = "",

    var rawPrice: String? = "",

    var status: String? = "",
    var body: String? = ""
)
