package com.welsatec.fz.http.bean

/**
 * @desc  : 数据上报返回实体
 */
data class ReportBean(var errorCode: Int = -1,
                      var errorMsg: String? = "",
                      var success: Boolean = false)
