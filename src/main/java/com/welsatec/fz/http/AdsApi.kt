/*
 * Declares a Retrofit service whose one form-encoded POST reports an ad event, plus a factory that
 * builds it. create sets up an OkHttp client with a 10 MiB disk cache under the app cache dir,
 * 6-second timeouts, retry on connection failure and two interceptors, then wires Retrofit with
 * Gson conversion and an RxJava2 call adapter. reportAds is a suspend function, so it must be
 * called from a coroutine.
 */
package com.welsatec.fz.http

import android.content.Context
import com.welsatec.fz.http.interceptor.AddParamsInterceptor
import com.welsatec.fz.http.interceptor.EncryInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.io.File
import java.util.concurrent.TimeUnit

interface AdsApi {

    @FormUrlEncoded
    @POST("Stat/AdverLog")
    suspend fun reportAds(
        @Field("positionID") positionID: String?,
        @Field("placeID") placeID: Int,
        @Field("adverID") adverID: String?,
        @Field("sourceID") sourceID: Int,
        @Field("type") type: Int,
        @Field("adType") adType: Int,
        @Field("title") title: String?,
        @Field("desc") desc: String?,
        @Field("adSdkVer") adSdkVer: String?
    ): MaoBean?

    companion object {

        // In milliseconds, matching TimeUnit.MILLISECONDS below, so 6000 means 6 seconds each.
        private const val CONNECT_TIMEOUT = 6000L
        private const val READ_TIMEOUT = 6000L
        private const val WRITE_TIMEOUT = 6000L

        internal fun create(context: Context): AdsApi {
            val file = File(context.cacheDir, "cache")//配置缓存文件
            // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
            val cache = Cache(file, 10 * 1024 * 1024)

            val okClientBuilder = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(cache)
                .retryOnConnectionFailure(true)
            // Interceptors run in the order added, so the common parameters are already on the
            // request when the encryption step sees it.
            okClientBuilder.addInterceptor(AddParamsInterceptor())//公共参数
            okClientBuilder.addInterceptor(EncryInterceptor())//统一加密

            // Retrofit rejects a base URL whose path does not end in '/', so ServerHost.baseUrl
            // must return one.
            val retrofit = Retrofit.Builder()
                .client(okClientBuilder.build())
                .baseUrl(ServerHost.baseUrl("http://ads-report.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

            return retrofit.create(AdsApi::class.java)
        }
    }
}
