/*
 * Opens a released WeChat mini program at a page path through the shared wxApi on FzApp.instance,
 * and gives sendReq's boolean back to the caller.
 */
package com.welsatec.fz.utils

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.welsatec.fz.FzApp

object MiniProgramUtils {
    /** 打开微信小程序 */
    fun launch(miniproId: String, path: String): Boolean {
        val req = WXLaunchMiniProgram.Req().apply {
            userName = miniproId
            this.path = path
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        return FzApp.instance.wxApi.sendReq(req)
    }
}
