/*
 * Adds a nullable list of popups, null by default, to BaseBean.
 */
package com.welsatec.fz.http.bean

import java.util.ArrayList

data class HomePopBean(
    val result: ArrayList<HomePop>? = null
) : BaseBean()
