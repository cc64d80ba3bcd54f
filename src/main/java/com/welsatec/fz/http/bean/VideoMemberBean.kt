/*
 * Extends BasePayBean with one nullable VideoMemberResult held in data.
 */
package com.welsatec.fz.http.bean

data class VideoMemberBean(
    var data: VideoMemberResult?=null
) : BasePayBean()
