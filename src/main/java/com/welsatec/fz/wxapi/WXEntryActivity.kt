/*
 * Receives WeChat's callback intents, lets wxApi decode them into onReq or onResp, and closes
 * itself on every path, so it never stays on screen. The auth code is only broadcast within the
 * process, so a receiver must already be registered when onResp runs.
 */
package com.welsatec.fz.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.welsatec.fz.FzApp
import com.welsatec.fz.config.AppConstants

/**
 * WeChat returns here after SendAuth (login). A granted auth is passed on to LoginActivity as a local
 * broadcast (AppConstants.wechatLoginAction, extra "code"); a denied or cancelled one sends nothing.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback when the activity is reused.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // handleIntent calls onReq/onResp only for an intent WeChat sent; anything else is dropped.
        if (!FzApp.instance.wxApi.handleIntent(intent, this)) {
            finish()
        }
    }

    /**
     * Requests from WeChat are not served here; the activity just closes.
     */
    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        Log.d(TAG, "onResp type: ${resp.type} errCode: ${resp.errCode}")
        // Both checks are needed: other response types and any non-zero errCode send nothing.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            val intent = Intent(AppConstants.wechatLoginAction)
            intent.putExtra("code", resp.code)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
        finish()
    }

    companion object {
        private const val TAG = "WXEntryActivity"
    }
}
