/*
 * Mirrors WXEntryActivity for payments: both launch paths hand the intent to wxApi, which calls
 * back into onReq or onResp, and every path ends in finish.
 */
package com.welsatec.fz.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.welsatec.fz.FzApp
import com.welsatec.fz.config.AppConstants

/**
 * WeChat returns here after a PayReq. The result goes to PayHolder as a local broadcast
 * (AppConstants.wechatPayAction) with the order id PayHolder put in PayReq.extData and WeChat's errCode
 * (0 paid, -1 error, -2 cancelled). Whether the order is paid is still only the server's answer.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // A reused activity still processes the new callback, after setIntent updates getIntent.
        handle(intent)
    }

    private fun handle(intent: Intent) {
        if (!FzApp.instance.wxApi.handleIntent(intent, this)) {
            finish()
        }
    }

    /**
     * Incoming requests are not handled; the activity closes at once.
     */
    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        Log.d(TAG, "onResp type: ${resp.type} errCode: ${resp.errCode}")
        // Only a pay-type PayResp is forwarded; any other response is logged and dropped.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp is PayResp) {
            val intent = Intent(AppConstants.wechatPayAction)
            // orderId is resp.extData unchanged and may be null; errCode is passed for success and
            // failure alike, leaving the receiver to branch on it.
            intent.putExtra("orderId", resp.extData)
            intent.putExtra("errCode", resp.errCode)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
        finish()
    }

    companion object {
        private const val TAG = "WXPayEntryActivity"
    }
}
