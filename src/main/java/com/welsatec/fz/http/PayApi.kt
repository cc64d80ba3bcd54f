/*
 * Declares the payment endpoints as a Retrofit interface and builds the client behind them. Each
 * method posts a JSON RequestBody the caller has already encoded and returns an RxJava Observable
 * of the parsed bean. create() sets up OkHttp with logging and AddParamsInterceptor, then Retrofit
 * with Gson and the RxJava2 adapter, on the base URL that ServerHost picks.
 */
package com.welsatec.fz.http

import android.content.Context
import com.welsatec.fz.http.bean.BasePayBean
import com.welsatec.fz.http.bean.OrderStatusBean
import com.welsatec.fz.http.bean.PayBean
import com.welsatec.fz.http.bean.ProductsBean
import com.welsatec.fz.http.interceptor.AddParamsInterceptor
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

/**
 * Payment service (BasePayBean family: code 0 = success). JSON posts through AddParamsInterceptor,
 * so the stored token goes along in the authToken header.
 */
interface PayApi {

    @POST("pay/getProducts")
    fun getProducts(@Body requestBody: RequestBody): Observable<ProductsBean>

    /**
     * The Kotlin name pay differs from the path: this call creates the order on the server.
     */
    @POST("pay/createOrder")
    fun pay(@Body requestBody: RequestBody): Observable<PayBean>

    @POST("pay/getOrderStatus")
    fun getOrderStatus(@Body requestBody: RequestBody): Observable<OrderStatusBean>

    @POST("pay/reportPayStatus")
    fun reportPayStatus(@Body requestBody: RequestBody): Observable<BasePayBean>

    companion object {
        // The timeouts are in milliseconds, so read, write and connect each get 6 seconds.
        private const val READ_TIMEOUT = 6000L
        private const val WRITE_TIMEOUT = 6000L
        private const val CONNECT_TIMEOUT = 6000L

        internal fun create(context: Context): PayApi {
            // No response cache: order status must always come from the server.
            val logging = HttpLoggingInterceptor()
            // BASIC logs only the request and response lines, without headers or bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC)
            // Application interceptors run in the order they are added, so logging sees the
            // request before AddParamsInterceptor changes it. retryOnConnectionFailure lets OkHttp
            // retry a connection attempt that failed.
            val client = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(logging)
                .addInterceptor(AddParamsInterceptor())
                .build()
            // ServerHost.baseUrl returns the pay host unless the fz.server property overrides it.
            // Gson parses each response into its bean, and the RxJava2 adapter turns each call
            // into an Observable.
            return Retrofit.Builder()
                .client(client)
                .baseUrl(ServerHost.baseUrl("https://pay.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(PayApi::class.java)
        }
    }
}
