/*
 * Serializable coupon record; no field has a default, so each must be supplied.
 */
package com.welsatec.fz.http.bean

import java.io.Serializable

data class DiscountBean(
    val coid: String,
    val couponAmount: String,
    val discount: Float,
    var expireTime: Long,
    val ncoid: String,
    val orderNo: String,
    val originAmount: String,

    val productId: Int,

    val orderTypeId: Int,
    val productType: Int,
    val userId: String,
    val couponType: Int
) : Serializable
