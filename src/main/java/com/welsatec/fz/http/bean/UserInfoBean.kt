/*
 * Response wrapper holding one nullable user record in result.
 */
package com.welsatec.fz.http.bean

data class UserInfoBean(var result: UserInfoResult? = null) : BaseBean()
