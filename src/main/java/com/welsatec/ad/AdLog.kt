package com.welsatec.ad

import com.welsatec.fz.config.AppConstants

/** Log prefix of an ad code: "[code]（name）", the name from AppConstants.codeNames. */
fun adLogPrefix(adCode: String): String = "[$adCode]（${AppConstants.codeNames[adCode]}）"
