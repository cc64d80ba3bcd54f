/*
 * Declares three suspend Retrofit calls whose JSON answers Gson decodes into AdConfig,
 * CommonSwitchResult and BaseConfigResult. create builds the one client they all go through, with
 * short timeouts, no cache and two interceptors.
 */
package com.welsatec.fz.http

import android.content.Context
import com.welsatec.fz.http.interceptor.AddParamsInterceptor
import com.welsatec.fz.http.interceptor.EncryInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/**
 * Switch and config service behind maoApi. The paths are the two AddParamsInterceptor treats
 * specially (/AdsSwitch/GetSwitch, /AppKeeper/GetCommonSwitchList) plus the base-config lookup.
 * Like the other services of the status/apkList family (DownloadApi), the query is encrypted.
 */
interface MaoApi {

    /** One ad code's switch and ad sources (status 200 = usable). */
    @GET("AdsSwitch/GetSwitch")
    suspend fun getAdsSwitch(@Query("adsCode") adCode: String): AdConfig

    /** code is one switch name or several joined by "|"; apkList answers them in that order. */
    @GET("AppKeeper/GetCommonSwitchList")
    suspend fun getCommonSwitch(@Query("switchCode") code: String): CommonSwitchResult

    /** A configured value by its group name and key name, e.g. the random report rate. */
    @GET("AppKeeper/GetBaseConfigValue")
    suspend fun getBaseConfigValue(
        @Query("configName") configName: String,
        @Query("configKey") configKey: String
    ): BaseConfigResult

    companion object {
        /**
         * Each limit is 6000 ms, that is 6 seconds, applied separately to reading, writing and
         * connecting.
         */
        private const val READ_TIMEOUT = 6000L
        private const val WRITE_TIMEOUT = 6000L
        private const val CONNECT_TIMEOUT = 6000L

        /**
         * OkHttp runs application interceptors in the order they are added, so EncryInterceptor
         * gets the request only after AddParamsInterceptor has changed it. Swapping the two lines
         * changes which request each one sees.
         */
        internal fun create(context: Context): MaoApi {
            // No response cache: a switch must be asked again once MaoRepo's own cache expires.
            val client = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(AddParamsInterceptor())
                .addInterceptor(EncryInterceptor())
                .build()
            // Relative paths such as AdsSwitch/GetSwitch resolve against the base URL, which
            // Retrofit requires to end with a slash.
            return Retrofit.Builder()
                .client(client)
                .baseUrl(ServerHost.baseUrl("https://mao.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MaoApi::class.java)
        }
    }
}
