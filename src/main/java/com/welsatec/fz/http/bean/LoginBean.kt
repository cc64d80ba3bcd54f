package com.welsatec.fz.http.bean

/**
 * 全局登录接口返回
 *
 */
data class LoginBean(var result: String? = "") : BaseBean()
