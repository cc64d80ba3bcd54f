/*
 * Builds one OkHttpClient with 10 s connect and 20 s read timeouts on first request and hands that
 * same instance to every later caller.
 */
package com.welsatec.fz.utils.progress

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The OkHttp client Glide loads network images with. */
object ProgressManager {
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client
}
