/*
 * Wraps a nullable list of CategoryData as a serializable BaseBean.
 */
package com.welsatec.fz.http.bean

import java.io.Serializable

data class CategoryBean(
    var result: ArrayList<CategoryData>? = null
) :BaseBean() , Serializable
