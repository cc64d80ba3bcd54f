/*
 * STAND-IN for Alipay's PayTask (the real SDK talks to the Alipay app and Alipay's servers, which
 * can't be had here). payV2 answers as Alipay does when the user leaves the payment unfinished:
 * resultStatus "6001". Only a test can make it answer paid ("9000") through answerPaid(true); even
 * then membership still comes only from the server, after the test marked the order paid there.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: true makes the next payV2 calls answer "9000" (paid), false "6001" (cancelled). */
    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"},\"orderInfo\":\"" + orderInfo.replace("\"", "\\\"") + "\"}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
