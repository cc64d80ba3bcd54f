/*
 * Declares the Retrofit endpoints for wallpaper and user calls and builds the client behind them.
 * create puts an OkHttp client with timeouts, a disk cache, retry, logging and
 * AddParamsInterceptor into a Retrofit instance. That instance uses Gson for response bodies and
 * the RxJava2 adapter for Observable returns. Most endpoints take a JSON RequestBody already built
 * by PicRepo; one is a suspend GET and one is multipart.
 */
package com.welsatec.fz.http.api

import com.welsatec.fz.http.ServerHost
import android.content.Context
import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.CategoryBean
import com.welsatec.fz.http.bean.DiscountPaperBean
import com.welsatec.fz.http.bean.ReportBean
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.http.interceptor.AddParamsInterceptor
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface PictureApi {

    companion object {

        /**
         * Each limit is 6000 ms, that is 6 seconds, and applies separately to connecting, reading
         * and writing.
         */
        private const val CONNECT_TIMEOUT = 6000L
        private const val READ_TIMEOUT = 6000L
        private const val WRITE_TIMEOUT = 6000L

        /**
         * Each call builds a new client, cache and Retrofit instance; PicRepo calls it once
         * through its lazy property. The cache holds at most 10 * 1024 * 1024 = 10,485,760 bytes
         * under cacheDir/cache. OkHttp stores only GET responses, so of these endpoints only
         * getWallpapaerInfoByProductId can be answered from it.
         */
        internal fun create(context: Context): PictureApi {
            //设置缓存目录
            val cacheDirectory = File(context.cacheDir, "cache")
            //设置缓存10M
            val cache = Cache(cacheDirectory, 10 * 1024 * 1024L)

            // With retryOnConnectionFailure, OkHttp can silently retry some failed connections, so
            // one call may take longer than a single timeout.
            val okHttpClient = OkHttpClient.Builder().readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .cache(cache)
                    .retryOnConnectionFailure(true)
            // BASIC level logs the request and response lines only, so no plain body reaches the
            // log. It was added before AddParamsInterceptor, so it logs each request before that
            // interceptor changes it.
            okHttpClient.addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            })
            okHttpClient.addInterceptor(AddParamsInterceptor())
            // Gson parses response JSON into the bean types, and the RxJava2 adapter is what
            // allows methods to return Observable.
            return Retrofit.Builder()
                    .client(okHttpClient.build())
                    .baseUrl(ServerHost.baseUrl("https://picture-api.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(PictureApi::class.java)
        }
    }

    @POST("newWallper/wallCollectExport")
    fun collectPic(@Body body: RequestBody): Observable<BaseBean>

    @POST("newWallper/wallExport")
    fun dataReport(@Body body: RequestBody): Observable<ReportBean>

    @GET("newWallper/getWallpapaerInfoByProductId/{productId}")
    suspend fun getWallpapaerInfoByProductId(@Path("productId") productId: String): DiscountPaperBean?

    @POST("newWallper/getNewWallPapersByPage")
    fun getSourceList(@Body body: RequestBody): Observable<SourceListBean>

    @POST("newWallper/v2/getNewWallPapersByPage")
    fun getSourceListV2(@Body body: RequestBody): Observable<SourceListBean>

    @POST("newWallper/wallExportNew")
    fun dataReportNew(@Body body: RequestBody): Observable<ReportBean>

    @POST("newWallper/getNewCatesBysource")
    fun getNewCategories(@Body body: RequestBody): Observable<CategoryBean>

    @POST("newWallper/searchNewWallPapersByPage")
    fun searchPic(@Body body: RequestBody): Observable<SourceListBean>

    //USER接口

    @POST("user/getCollectsByPage")
    fun getCollectionPic(@Body body: RequestBody): Observable<SourceListBean>

    @POST("user/getUseByPage")
    fun getUsedPic(@Body body: RequestBody): Observable<SourceListBean>

    @POST("user/getUserBuyByPage")
    fun getBoughtPic(@Body body: RequestBody): Observable<SourceListBean>

    @POST("newWallper/getWallpapersByIds")
    fun getWallpapersByIds(@Body body: RequestBody): Observable<SourceListBean>

    @POST("newWallper/wallUseExport")
    fun wpUseReport(@Body body: RequestBody): Observable<BaseBean>

    /**
     * The file parameter has no name in its annotation because a MultipartBody.Part carries its
     * own name, "file", set in PicRepo.uploadWallpaper.
     */
    @Multipart
    @POST("userUpload/uplaodPaper")
    fun uploadFile(
            @Part("description") description: RequestBody,
            @Part("wallType") wallType: RequestBody,
            @Part("categoryId") categoryId: RequestBody,
            @Part("contact") contact: RequestBody,
            @Part file: MultipartBody.Part
    ): Observable<BaseBean>
    /**
     * Receives {"currentPage":n,"pageSize":n} with number values from PicRepo.buildProduction.
     */
    @POST("userUpload/getMyWorks")
    fun getProduction(@Body body: RequestBody): Observable<SourceListBean>
}
