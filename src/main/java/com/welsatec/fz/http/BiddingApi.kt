/*
 * Declares a Retrofit service with one suspending POST that sends a caller-built body to
 * biddingReport/report and decodes a MaoBean, plus the factory that builds it. create sets up an
 * OkHttp client with retry on connection failure, a response cache and AddParamsInterceptor, then
 * gives it to Retrofit with Gson for JSON. Each call to create builds a new client and cache
 * object over the same cache subfolder.
 */
package com.welsatec.fz.http

import android.content.Context
import com.welsatec.fz.http.interceptor.AddParamsInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.File
import java.util.concurrent.TimeUnit

interface BiddingApi {

    @POST("biddingReport/report")
    suspend fun biddingReport(@Body body: RequestBody): MaoBean

    companion object {
        /**
         * create reads each timeout as milliseconds, so 6000L is six seconds.
         */
        private const val WRITE_TIMEOUT = 6000L

        private const val CONNECT_TIMEOUT = 6000L

        private const val READ_TIMEOUT = 6000L


        /**
         * 工厂方法，初始化 api
         */
        internal fun create(context: Context) : BiddingApi{
            // 设置缓存
            val cacheDirectory = File(context.cacheDir, "cache") //缓存目录
            // 10 * 1024 * 1024 = 10,485,760 bytes, the most OkHttp keeps in this folder before
            // evicting entries.
            val cacheSize = 10 * 1024 * 1024L //缓存目录大小为10M
            val cache = Cache(cacheDirectory, cacheSize)
            val client = OkHttpClient
                .Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(cache)
                .retryOnConnectionFailure(true)
                .apply {
                    addInterceptor(AddParamsInterceptor())
                }
                .build()
            // 创建 retrofit 对象
            val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(ServerHost.baseUrl("https://bidding.service.example/"))
                // 添加Json解析器
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            // Retrofit.Builder.build above throws if ServerHost.baseUrl returns a URL without a
            // trailing slash. The proxy made here turns biddingReport into a POST that suspends
            // until the MaoBean is decoded.
            return retrofit.create(BiddingApi::class.java)
        }
    }

}
