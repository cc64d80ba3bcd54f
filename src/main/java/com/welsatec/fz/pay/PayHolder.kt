/*
 * Runs in-app purchases through WeChat Pay or Alipay for one FragmentActivity. Each payment first
 * asks PayRepo.pay for an order, stores its orderId and payType, then hands the returned body to
 * the matching SDK. The Alipay result comes back directly from PayTask inside a coroutine. The
 * WeChat result arrives as a local broadcast caught by PayReceiver, which a lifecycle observer
 * registers; that observer is attached on the first WeChat payment and removed on destroy. On
 * success both paths query the order status, then refresh the user and fire payResultCallback,
 * while a cancel reports the status back to the server.
 */
package com.welsatec.fz.pay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alipay.sdk.app.PayTask
import com.welsatec.fz.FzApp
import com.welsatec.fz.config.AppConstants
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.bean.AlipayResult
import com.welsatec.fz.http.bean.BasePayBean
import com.welsatec.fz.http.bean.OrderStatusBean
import com.welsatec.fz.http.bean.PayBean
import com.welsatec.fz.http.bean.PayEvent
import com.welsatec.fz.http.bean.PayResult
import com.welsatec.fz.utils.AppVersionUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Holds the state of one payment at a time. orderId and payType are overwritten by each new order
 * response, and every later status query, report and broadcast match uses the latest values.
 */
class PayHolder(private var activity: FragmentActivity){

    companion object {
        private const val TAG = "PayVM"
        /**
         * Sent as the pay type to PayRepo and passed to both callbacks, so listeners tell the
         * channel apart by this string.
         */
        private const val PAY_TYPE_WECHAT = "WECHAT"
        private const val PAY_TYPE_ALIPAY = "ALIPAY"
    }

    /**
     * Called with PAY_TYPE_WECHAT or PAY_TYPE_ALIPAY once an order response has code 0 and data,
     * before the SDK is launched.
     */
    private var payStartCallback: ((String) -> Unit)? = null
    /**
     * Called with the pay type only after a successful SDK result and a finished order status
     * query, whether that query reports the order as paid or not.
     */
    private var payResultCallback: ((String) -> Unit)? = null

    /**
     * Created in registerReceiver when the observer gets ON_CREATE. It stays null until then, and
     * unregisterReceiver then does nothing.
     */
    private var receiver: PayReceiver? = null
    fun setPayResultCallback(block: (String) -> Unit) {
        payResultCallback = block
    }

    fun setPayStartCallback(block: (String) -> Unit) {
        this.payStartCallback = block
    }

    /**
     * Java 侧可直接传入 Function1（或 null）来设置回调
     */
    fun setPayResultCallbackNullable(callback: ((String) -> Unit)?) {
        payResultCallback = callback
    }

    fun setPayStartCallbackNullable(callback: ((String) -> Unit)?) {
        payStartCallback = callback
    }

    fun getPayResultCallback(): ((String) -> Unit)? = payResultCallback

    fun getPayStartCallback(): ((String) -> Unit)? = payStartCallback

    /**
     * Set from the last order response, compared with the orderId extra of WeChat broadcasts, and
     * sent with status queries and reports.
     */
    private var orderId: String? = null
    private var payType: String? = null // "WECHAT" 或 "ALIPAY"

    /**
     * Attaches the lifecycle observer only once per holder, before the install check, so the
     * receiver is in place before any WeChat result. An observer added after the activity is
     * created still gets ON_CREATE, because Lifecycle replays earlier events to new observers.
     */
    fun payWithWechat(productId: Int, count: Int) {
        if(!observerAttached){
            observerAttached = true
            activity.lifecycle.addObserver(lifecycleObserver)
        }
        if (!FzApp.instance.wxApi.isWXAppInstalled) {
            showToast("请先安装微信客户端")
            return
        }
        // The pay type passed here is the one used for the request, and onWechatPayResult parses
        // the returned body as WeChat JSON.
        PayRepo.pay(productId, count, FzPref.reportInfoUnionId, PAY_TYPE_WECHAT)
            .subscribe(::onWechatPayResult, ::onWechatPayError)
    }

    /**
     * A null bean is ignored silently, a non-zero code shows that code in a toast, and code 0
     * without data does nothing.
     */
    private fun onWechatPayResult(bean: PayBean?){
        if (bean == null) return
        if(bean.code == 0){
            val data: PayResult? = bean.data
            if (data != null) {
                orderId = data.orderId
                payType = PAY_TYPE_WECHAT
                payStartCallback?.invoke(payType!!)
                val body = data.body
                if (body != null) {
                    // getString throws JSONException if any of the seven keys is missing, which
                    // ends this handler before sendReq is reached.
                    val jsonObject = JSONObject(body)
                    val appId = jsonObject.getString("appid")
                    val partnerId = jsonObject.getString("partnerid")
                    val prepayId = jsonObject.getString("prepayid")
                    val nonceStr = jsonObject.getString("noncestr")
                    val timestamp = jsonObject.getString("timestamp")
                    val packageStr = jsonObject.getString("package")
                    val sign = jsonObject.getString("sign")

                    Log.d(TAG, "appid: $appId partnerid:$partnerId prepayid:$prepayId noncestr:$nonceStr timestamp:$timestamp packageStr:$packageStr sign:$sign")
                    // 创建微信支付请求
                    val payReq = PayReq()

                    payReq.appId = appId
                    payReq.partnerId = partnerId
                    payReq.prepayId = prepayId
                    payReq.nonceStr = nonceStr
                    payReq.timeStamp = timestamp
                    payReq.packageValue = packageStr
                    payReq.sign = sign
                    payReq.extData = orderId //额外数据字段，支付后的回调中会带回，可用于关联支付

                    // Only hands the request to the WeChat app. PayReceiver handles the outcome
                    // when a broadcast with AppConstants.wechatPayAction and this orderId arrives.
                    FzApp.instance.wxApi.sendReq(payReq)
                }
            }
        }else{
            showToast("微信支付异常: ${bean.code}")
        }

    }

    /**
     * A failed order request is only logged. No toast is shown, and orderId and payType keep their
     * previous values.
     */
    private fun onWechatPayError(throwable: Throwable) {
        // 处理错误
        Log.d(TAG, "微信支付接口调用失败: ${throwable.message}")
    }

    /**
     * Unlike payWithWechat this does not attach the lifecycle observer, since the Alipay result is
     * read from PayTask and not from a broadcast.
     */
    fun payWithAlipay(productId: Int, count: Int) {
        if(!AppVersionUtils.isAliPayInstalled(activity)){
            showToast("请先安装支付宝")
            return
        }
        PayRepo.pay(productId, count, FzPref.reportInfoUnionId, PAY_TYPE_ALIPAY)
            .subscribe(::onAlipayPayResult, ::onAlipayPayError)
    }

    private fun onAlipayPayResult(bean: PayBean?){
        if (bean == null) return
        if(bean.code == 0){
            val data: PayResult? = bean.data
            if (data != null) {
                orderId = data.orderId
                payType = PAY_TYPE_ALIPAY
                payStartCallback?.invoke(payType!!)
                val body = data.body
                if (body != null) {
                    // The coroutine is tied to the activity lifecycle, so it is cancelled if the
                    // activity is destroyed while waiting for the Alipay result.
                    val lifecycleScope = activity.lifecycleScope
                    lifecycleScope.launch {
                        // 使用IO调度器进行网络请求
                        val result = withContext(Dispatchers.IO) {
                            // payV2 blocks until the user finishes in the Alipay UI, so it runs on
                            // the IO dispatcher to keep the main thread free.
                            val alipay = PayTask(activity)
                            val result = alipay.payV2(body, true)
                            result
                        }

                        // 自动切换回主线程处理结果
                        val alipayResult = AlipayResult(result)
                        val resultInfo = alipayResult.result
                        val resultStatus = alipayResult.resultStatus
                        // Only "9000" is treated as success. "6001" also reports the pay status to
                        // the server, and any other status shows just the failure toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showToast("支付成功")
                            // 1. 主动查询一次订单状态（带回调）
                            queryOrderStatusInternal {
                                refreshUserInfo()
                                payResultCallback?.invoke(PAY_TYPE_ALIPAY)
                                activity.setResult(Activity.RESULT_OK)
                            }
                            // This wait starts once the status query has been started, not once it
                            // has finished. The user is refreshed again 2 seconds later even if
                            // the query callback never fires, so on success refreshUserInfo can
                            // run twice.
                            delay(2000L)
                            refreshUserInfo()
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            showToast("支付失败")
                            reportPayStatus()
                        } else {
                            showToast("支付失败")
                        }
                    }
                }
            }
        }else{
            showToast("支付宝支付异常: ${bean.code}")
        }

    }

    private fun onAlipayPayError(throwable: Throwable) {
        // 处理错误
        Log.d(TAG, "支付宝支付接口调用失败: ${throwable.message}")
    }

    /**
     * Does nothing, and never invokes the callback, when payType is null or empty, for example
     * before any order was created. orderId is dereferenced with !!, so it must have been set
     * together with payType.
     */
    private fun queryOrderStatusInternal(callback: (() -> Unit)? = null) {
        if (!TextUtils.isEmpty(payType)) {
            PayRepo.getOrderStatus(FzPref.reportInfoUnionId, payType!!, orderId!!)
                .subscribe({ b ->
                    onOrderStatusResult(callback, b)
                }, {
                    onOrderStatusError(it)
                })
        }
    }

    /**
     * The status only decides which line is logged. The callback runs once in every case that
     * reaches here, including a non-zero code or null data.
     */
    private fun onOrderStatusResult(callback: (() -> Unit)?, b: OrderStatusBean) {
        if (b.code == 0) {
            val data = b.data
            if (data != null) {
                if (data.status) {
                    Log.d(TAG, "订单支付成功: ")
                } else {
                    Log.d(TAG, "订单支付失败: ")
                }
            }
        } else {
            Log.d(TAG, "获取订单状态失败 错误码: ${b.code}")
        }
        // ✅ 不管成败，都回调一次
        callback?.invoke()
    }

    private fun refreshUserInfo() {
        UserHolder.refreshUser()
    }

    /**
     * A failed query is only logged, so the callback from queryOrderStatusInternal does not run
     * and payResultCallback is not fired.
     */
    private fun onOrderStatusError(e: Throwable) {
        Log.d(TAG, "获取订单状态接口异常: ")
    }

    /**
     * Listens only for AppConstants.wechatPayAction on the app-local LocalBroadcastManager, not on
     * system broadcasts.
     */
    private fun registerReceiver() {
        receiver = PayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppConstants.wechatPayAction)
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver!!, intentFilter)
    }

    private fun showToast(msg:String) {
        showToastWithDuration(msg, Toast.LENGTH_SHORT)
    }

    /**
     * Launched on lifecycleScope, which runs on the main thread, so it can be called from response
     * handlers on any thread. Once the activity is destroyed the scope is cancelled and the toast
     * is dropped.
     */
    private fun showToastWithDuration(msg:String,length:Int) {
        activity.lifecycleScope.launch {
            Toast.makeText(activity, msg, length).show()
        }
    }

    /**
     * Uses the same guard as queryOrderStatusInternal and is skipped when payType is empty. It is
     * called from the Alipay "6001" branch and the WeChat -2 branch.
     */
    private  fun reportPayStatus(){
        if(!TextUtils.isEmpty(payType)){
            PayRepo.reportPayStatus(FzPref.reportInfoUnionId, payType!!,orderId!!)
                .subscribe(::onReportPayStatusSuccess, ::onReportPayStatusError)
        }
    }

    /**
     * The result is only logged, and nothing is retried.
     */
    private fun onReportPayStatusSuccess(b: BasePayBean) {
        if(b.code== 0){
            Log.d(TAG, "reportPayStatus: 上报成功")
        }else{
            Log.d(TAG, "reportPayStatus: 上报失败")
        }
    }

    private fun onReportPayStatusError(throwable: Throwable) {
        Log.d(TAG, "reportPayStatus: 上报失败")
    }

    // 发送支付成功通知（交给业务方监听）
    private fun sendPayNotification() {
        Log.d(TAG, "sendPayNotification 发送支付成功通知: ")
        EventBus.getDefault().post(PayEvent())
    }
    /**
     * An inner class, so it can read the holder's orderId and activity. Work runs in a
     * lifecycleScope coroutine, so delay can be used and toasts and callbacks run on the main
     * thread.
     */
    inner class PayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "action: ${intent}.action")
            activity.lifecycleScope.launch {
                when (intent.action) {
                    AppConstants.wechatPayAction -> {
                        val orderId = intent.getStringExtra("orderId")
                        // Broadcasts whose orderId extra differs from the current order are
                        // ignored, including one without the extra while orderId is set.
                        if (orderId == this@PayHolder.orderId) {
                            // A missing errCode defaults to 100, which falls into the else branch.
                            // 0 is success and -2 is cancel, while -1 and any other value show the
                            // code.
                            val resp = intent.getIntExtra("errCode", 100)
                            when (resp) {
                                0 -> {
                                    showToastWithDuration("支付成功", Toast.LENGTH_LONG)
                                    // ✅ 先验证，再发消息
                                    queryOrderStatusInternal {
                                        refreshUserInfo()
                                        //广播支付成功待验证状态
                                        payResultCallback?.invoke(PAY_TYPE_WECHAT)
                                        activity.setResult(Activity.RESULT_OK)
                                        sendPayNotification()
                                    }
                                    // As in the Alipay path, this second refresh runs 2 seconds
                                    // after the query starts, whatever the query's outcome.
                                    delay(2000L)
                                    refreshUserInfo()
                                }
                                -1 -> showToastWithDuration("支付异常$resp", Toast.LENGTH_LONG)
                                -2 -> {
                                    reportPayStatus()
                                    showToastWithDuration("取消支付", Toast.LENGTH_LONG)
                                }
                                else -> showToastWithDuration("支付异常$resp", Toast.LENGTH_LONG)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only called from onDestroy, and it leaves the receiver field set after unregistering.
     */
    private fun unregisterReceiver() {
        receiver?.let {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(it)
        }
    }

    /**
     * Set once and never cleared, so the observer is attached at most once per holder, even after
     * onDestroy removes it.
     */
    private var observerAttached = false
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            registerReceiver()
        }

        // Removing the observer inside its own callback stops further lifecycle events from
        // reaching this holder after the receiver is unregistered.
        override fun onDestroy(owner: LifecycleOwner) {
                unregisterReceiver()
                activity.lifecycle.removeObserver(this)
        }
    }

}
