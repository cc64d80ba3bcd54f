package com.welsatec.fz.http.bean

/**
 * 活动
 */

data class ActivitiesBean(
    var result: ArrayList<ActivitiesResult>? = null
) : BaseBean()
