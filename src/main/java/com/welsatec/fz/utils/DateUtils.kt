/*
 * Formats dates and counts for display; each call builds its own SimpleDateFormat in the device's
 * default time zone, so no formatter is shared. formatCount rounds to one decimal, so 15678
 * becomes 1.6万 while 9999 stays as is.
 */
package com.welsatec.fz.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /** 今天的日期，yyyyMMdd */
    fun getYearMonthDay(): String = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
}

/** 毫秒时间戳 -> yyyy-MM-dd */
fun Long.formatDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(this))

/** 使用次数：一万以上显示为 x.x万 */
fun formatCount(count: Int): String =
    if (count >= 10000) String.format(Locale.CHINA, "%.1f万", count / 10000f) else count.toString()

/**
 * Example: 16 dp at density 3.0 gives 48.0 px, returned unrounded.
 */
fun dp2px(context: android.content.Context, dp: Float): Float = dp * context.resources.displayMetrics.density
