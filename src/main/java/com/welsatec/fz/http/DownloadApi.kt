/*
 * Declares a Retrofit service with one suspending GET to Report/GetVerUp, plus its factory. The
 * call sends version code, package name and coid as query parameters and returns a decoded
 * CheckVersionResult. create builds an OkHttp client with six-second timeouts, connection retry
 * and a 10 MiB cache, passes requests through AddParamsInterceptor then EncryInterceptor, and
 * returns the Retrofit proxy in one chain.
 */
package com.welsatec.fz.http

import android.content.Context
import com.welsatec.fz.http.bean.CheckVersionResult
import com.welsatec.fz.http.interceptor.AddParamsInterceptor
import com.welsatec.fz.http.interceptor.EncryInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.io.File
import java.util.concurrent.TimeUnit

interface DownloadApi {


    /**
     * As a suspend function, this returns the decoded body directly and throws on a failed call,
     * so the RxJava adapter plays no part.
     */
    @GET("Report/GetVerUp")
    suspend fun checkVersion(
        @Query("verCode") versionCode: Int,
        @Query("packName") pkgName: String,
        @Query("coid") coid: Int
    ): CheckVersionResult

    companion object {
        private const val WRITE_TIMEOUT = 6000L

        private const val CONNECT_TIMEOUT = 6000L

        private const val READ_TIMEOUT = 6000L


        /**
         * 工厂方法，初始化 api
         */
        internal fun create(context: Context): DownloadApi {
            // 设置缓存
            val cacheDirectory = File(context.cacheDir, "cache") //缓存目录
            // This is 10,485,760 bytes in the same cache/cache folder that BiddingApi and
            // CommonApi open.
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
                    addInterceptor(EncryInterceptor())
                }
                .build()
            // 创建 retrofit 对象
            return Retrofit.Builder()
                .client(client)
                .baseUrl(ServerHost.baseUrl("https://update.service.example/"))
                // 添加Json解析器
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(DownloadApi::class.java)
        }
    }

}
