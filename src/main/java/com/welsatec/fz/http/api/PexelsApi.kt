/*
 * Declares photo and video search calls against the Pexels API and builds their client. create()
 * sets up OkHttp with a 10 MB disk cache, a logger and an interceptor that sets the Authorization
 * header on every request. It then builds Retrofit with Gson and the RxJava2 adapter. Each
 * interface method becomes a GET whose arguments turn into query parameters and whose result comes
 * back as an Observable of the parsed bean.
 */
package com.welsatec.fz.http.api

import com.welsatec.fz.http.ServerHost
import android.content.Context
import com.welsatec.fz.http.bean.FeaturedPicResult
import com.welsatec.fz.http.bean.PVideoResult
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface PexelsApi {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null per_page or other
     * nullable argument uses the server's default.
     */
    @GET("curated")
    fun getFeaturedPic(
        @Query("per_page") per_page: Int?,
        @Query("page") page_num: Int
    ): Observable<FeaturedPicResult>

    /**
     * query, color and locale are dropped from the URL when they are null. orientation and size
     * are always sent, so an empty string still shows up as an empty parameter.
     */
    @GET("search")
    fun getSearchPic(
        @Query("query") query: String?,
        @Query("orientation") orientation: String,
        @Query("size") size: String,
        @Query("color") color: String?,
        @Query("locale") locale: String?,
        @Query("per_page") per_page: Int,
        @Query("page") page_num: Int
    ): Observable<FeaturedPicResult>

    /**
     * Same pattern as photo search, against videos/search, parsed as PVideoResult. There is no
     * color filter here, and a null per_page leaves the page size to the server.
     */
    @GET("videos/search")
    fun getSearchVideo(
        @Query("query") query: String?,
        @Query("orientation") orientation: String,
        @Query("size") size: String,
        @Query("locale") locale: String?,
        @Query("per_page") per_page: Int?,
        @Query("page") page_num: Int
    ): Observable<PVideoResult>


    /**
     * The header interceptor and the timeout constants live here, so every client that create()
     * builds shares them.
     */
    companion object {
        // header() replaces any Authorization value already on the request.
        private val headInterceptor = Interceptor { chain ->
            val request = chain.request().newBuilder()
                    .header("Authorization", "YOUR_PEXELS_API_KEY")
                .build()
            // proceed passes the rewritten request to the next interceptor and, at the end of the
            // chain, to the network or the cache.
            chain.proceed(request)
        }

        /**
         * 读取连接超时
         */
        private const val READ_TIMEOUT = 6000L

        /**
         * 写入连接超时
         */
        private const val WRITE_TIMEOUT = 6000L

        /**
         * 请求连接超时
         */
        private const val CONNECT_TIMEOUT = 6000L

        /**
         * 默认实例
         */
        internal fun create(context: Context): PexelsApi {

            //缓存文件的存放目录
            val cacheDir = File(context.cacheDir, "cache")
            // Cache size: 10 * 1024 * 1024 = 10,485,760 bytes, kept in a "cache" subfolder of the
            // app cache directory.
            val cache = Cache(cacheDir, 10 * 1024 * 1024L)
            // Each timeout is 6000 ms, which is 6 seconds.
            val client = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(cache)
                .retryOnConnectionFailure(true)

            //日志
            val loggingInterceptor = HttpLoggingInterceptor()
            // BASIC logs only the request and response lines, without headers or bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)

            // Interceptors run in the order added, so the logged request does not yet carry the
            // Authorization header.
            client.addInterceptor(loggingInterceptor)
            client.addInterceptor(headInterceptor)

            // The base URL must end with "/" so that relative paths like "curated" resolve under
            // v1/.
            return Retrofit.Builder()
                    .baseUrl(ServerHost.baseUrl("https://api.pexels.com/v1/"))
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                .create(PexelsApi::class.java)
        }
    }

}
