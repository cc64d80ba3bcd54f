/*
 * Declares a Retrofit service with three POST calls, plus its factory. Each call sends a
 * caller-built body to a config endpoint and returns a cold RxJava Observable of the decoded bean.
 * create builds an OkHttp client with six-second timeouts, connection retry and a 10 MiB cache in
 * the app's cache/cache folder, then adds a logging interceptor followed by AddParamsInterceptor.
 * Retrofit decodes responses with Gson and adapts calls through RxJava2CallAdapterFactory.
 */
package com.welsatec.fz.http

import android.content.Context
import com.welsatec.fz.http.bean.ActivitiesBean
import com.welsatec.fz.http.bean.ConfigBean
import com.welsatec.fz.http.bean.HomePopBean
import com.welsatec.fz.http.interceptor.AddParamsInterceptor
import io.reactivex.Observable
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.File
import java.util.concurrent.TimeUnit

interface CommonApi {

    /**
     * Through RxJava2CallAdapterFactory, calling this method sends no request; the HTTP call runs
     * each time the returned Observable is subscribed to.
     */
    @POST("api/config/getActivityConfigs")
    fun getActivitiesConfigs(@Body body: RequestBody): Observable<ActivitiesBean>

    @POST("api/config/getCommonConfigs")
    fun getCommonConfigs(@Body body: RequestBody): Observable<ConfigBean>

    @POST("api/config/getDrainageConfigs")
    fun getDrainageConfigs(@Body body: RequestBody): Observable<HomePopBean>

    companion object {
        // create reads these as milliseconds, so each of the three limits is six seconds.
        private const val WRITE_TIMEOUT = 6000L

        private const val CONNECT_TIMEOUT = 6000L

        private const val READ_TIMEOUT = 6000L


        /**
         * 工厂方法，初始化 api
         */
        internal fun create(context: Context): CommonApi {
            // 设置缓存
            val cacheDirectory = File(context.cacheDir, "cache") //缓存目录
            // This is the same 10,485,760-byte limit and cache/cache path that BiddingApi and
            // DownloadApi use.
            val cacheSize = 10 * 1024 * 1024L //缓存目录大小为10M
            val cache = Cache(cacheDirectory, cacheSize)
            val builder = OkHttpClient
                .Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(cache)
                .retryOnConnectionFailure(true)
            // Interceptors run in the order added, so this logger sees each request before
            // AddParamsInterceptor handles it, and sees the response after. Level BASIC logs the
            // request and response lines only, so no plain body reaches the log.
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BASIC
            builder.addInterceptor(interceptor)

            val client = builder.apply {
                addInterceptor(AddParamsInterceptor())
            }
                .build()

            // 创建 retrofit 对象
            val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(ServerHost.baseUrl("https://common.service.example/"))
                // 添加Json解析器
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            // Each call to create builds a new client, cache and Retrofit instance, so CommonRepo
            // keeps a single lazily made result rather than calling this per request.
            return retrofit.create(CommonApi::class.java)
        }
    }

}
