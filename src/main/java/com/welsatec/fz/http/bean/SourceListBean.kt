package com.welsatec.fz.http.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * @desc  : 素材列表返回实体
 */
data class SourceListBean(var totalSize: Int = 0,
                          var totalPages: Int = 0,
                          var result: ArrayList<SourceListResult>? = null)
    : BaseBean(), Serializable
