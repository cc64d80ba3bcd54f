/*
 * Wraps PayApi so that callers pass plain values instead of request bodies. Each public method
 * packs its arguments into a JSON object with body(), sends it through the shared PayApi and
 * composes ThreadTransformer onto the Observable before returning it. No request is sent until the
 * caller subscribes.
 */
package com.welsatec.fz.http

import com.welsatec.fz.http.api.ThreadTransformer
import com.welsatec.fz.http.bean.BasePayBean
import com.welsatec.fz.http.bean.OrderStatusBean
import com.welsatec.fz.http.bean.PayBean
import com.welsatec.fz.http.bean.ProductsBean
import com.welsatec.fz.utils.AppUtils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Products, orders and their status. Results arrive on the main thread (ThreadTransformer), since
 * PayHolder touches views and the WeChat API from them.
 */
object PayRepo {

    /**
     * Built on first use, so the app context must be available by the first request. All methods
     * share this one client.
     */
    private val payApi: PayApi by lazy {
        PayApi.create(AppUtils.getAppContext())
    }

    /**
     * Int values become JSON numbers and Strings become JSON strings. A repeated key overwrites
     * the earlier value, because JSONObject.put replaces it. For example, body("unionId" to "u1",
     * "payType" to "WECHAT") sends {"unionId":"u1","payType":"WECHAT"}.
     */
    private fun body(vararg pairs: Pair<String, Any>): RequestBody {
        val json = JSONObject()
        for ((key, value) in pairs) {
            json.put(key, value)
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
    }

    fun getProducts(clientId: String, unionId: String): Observable<ProductsBean> {
        return payApi.getProducts(body("clientId" to clientId, "unionId" to unionId))
            .compose(ThreadTransformer())
    }

    /** Creates an order; payType is "WECHAT" or "ALIPAY". data.body is what the pay SDK gets. */
    fun pay(productId: Int, orderTypeId: Int, unionId: String, payType: String): Observable<PayBean> {
        // productId and orderTypeId go as JSON numbers; unionId and payType go as strings.
        return payApi.pay(
            body("productId" to productId, "orderTypeId" to orderTypeId, "unionId" to unionId, "payType" to payType)
        ).compose(ThreadTransformer())
    }

    fun getOrderStatus(unionId: String, payType: String, orderId: String): Observable<OrderStatusBean> {
        return payApi.getOrderStatus(body("unionId" to unionId, "payType" to payType, "orderId" to orderId))
            .compose(ThreadTransformer())
    }

    /** Tells the server the payment was cancelled or failed on the client. */
    fun reportPayStatus(unionId: String, payType: String, orderId: String): Observable<BasePayBean> {
        return payApi.reportPayStatus(body("unionId" to unionId, "payType" to payType, "orderId" to orderId))
            .compose(ThreadTransformer())
    }
}
