package com.welsatec.fz.ui.record

/**
 * Row holder whose fields match tb_record's columns: id, file, date, display_name.
 */
class RecordItem {
    // 编号
    var id : Int = 0
    // 录音文件
    var file : String = ""
    // 录音时间
    var date : String = ""
    // 显示名称
    var displayName : String = ""
}
