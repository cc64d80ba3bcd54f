package com.welsatec.fz.ui.quick

/**
 * Row holder whose fields match tb_quick's columns: id, package_name, name, label.
 */
class QuickAppItem {
    // 编号
    var id : Int = 0
    // 应用包名
    var packageName : String = ""
    // 启动页 Activity 类名
    var name : String = ""
    // 显示名称
    var label : String = ""
}
