/*
 * Declares a Retrofit service for two GET calls that pass every value as a URL query parameter,
 * plus a factory for it. One call reports device details and the other fetches a union id. create
 * builds an OkHttp client with six-second timeouts and connection retry but no cache, runs
 * AddParamsInterceptor and then EncryInterceptor on each request, and gives it to Retrofit with
 * Gson decoding and the RxJava2 adapter. Both calls return cold Observables that send the request
 * on subscription.
 */
package com.welsatec.fz.http

import android.content.Context
import com.welsatec.fz.http.bean.BaseResult
import com.welsatec.fz.http.bean.UnionIdResult
import com.welsatec.fz.http.interceptor.AddParamsInterceptor
import com.welsatec.fz.http.interceptor.EncryInterceptor
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

interface DeviceApi {


    /**
     * Retrofit leaves out any query parameter whose nullable argument is null. So nonce,
     * signature, brand and the other String? values may be absent from the URL, while the non-null
     * ones are always sent.
     */
    @GET("device/system")
    fun deviceInfo(
        @Query("unionId") unionId: String,
        @Query("coid") coid: String,
        @Query("ncoid") ncoid: String,
        @Query("timestamp") timestamp: String,
        @Query("nonce") nonce: String?,
        @Query("appVersion") appVersion: String?,
        @Query("signature") signature: String?,
        @Query("channel") channel: String?,
        @Query("manufacture") manufacture: String,
        @Query("brand") brand: String?,
        @Query("deviceModel") deviceModel: String?,
        @Query("sdkVersion") sdkVersion: String?,
        @Query("systemVersion") systemVersion: String?,
        @Query("density") density: String?,
        @Query("resolution") resolution: String?
    ): Observable<BaseResult>


    /**
     * Takes a timestamp, nonce and signature alongside the device identifiers; DeviceRepo builds
     * the signature from the same nonce it passes here.
     */
    @GET("device/uid")
    fun getUnionId(
        @Query("timestamp") timestamp: String,
        @Query("nonce") nonce: String?,
        @Query("appVersion") appVersion: String?,
        @Query("imei") imei: String,
        @Query("oaid") oaid: String?,
        @Query("androidId") androidId: String?,
        @Query("channel") channel: String?,
        @Query("signature") signature: String?
    ): Observable<UnionIdResult>

    companion object {
        private const val WRITE_TIMEOUT = 6000L

        private const val CONNECT_TIMEOUT = 6000L

        private const val READ_TIMEOUT = 6000L

        /**
         * 工厂方法，初始化 api
         */
        internal fun create(context: Context): DeviceApi {
            val builder = OkHttpClient
                .Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)

            // Application interceptors run in the order added, so EncryInterceptor receives each
            // request only after AddParamsInterceptor has passed it on.
            val client = builder.apply {
                addInterceptor(AddParamsInterceptor())
                addInterceptor(EncryInterceptor())
            }
                .build()
            // 创建 retrofit 对象
            val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(ServerHost.baseUrl("https://uid.service.example/"))
                // 添加Json解析器
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            return retrofit.create(DeviceApi::class.java)
        }
    }
}
