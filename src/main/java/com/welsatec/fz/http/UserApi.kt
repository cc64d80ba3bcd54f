/*
 * Declares Retrofit POST endpoints for user login, profile, logout and verification codes, each
 * sending a caller-built RequestBody and emitting the parsed bean through an RxJava Observable.
 * The companion's create builds the OkHttp client (disk cache under the context's cache directory,
 * timeouts, retries, interceptors) and binds it to this interface, so callers need a Context
 * before any request.
 */
package com.welsatec.fz.http

import android.content.Context
import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.LoginBean
import com.welsatec.fz.http.bean.UserInfoBean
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

interface UserApi {


    @POST("user/login")
    fun login(@Body requestBody: RequestBody): Observable<LoginBean>

    @POST("user/getUserInfo")
    fun getUserInfo(@Body requestBody: RequestBody): Observable<UserInfoBean>

    @POST("user/loginOut")
    fun logout(@Body requestBody: RequestBody): Observable<BaseBean>

    @POST("sms/getVerCode")
    fun getVerCode(@Body requestBody: RequestBody): Observable<BaseBean>


    companion object {
        // All three timeouts are read as milliseconds below, so each is six seconds.
        private const val READ_TIMEOUT: Long = 6000
        private const val WRITE_TIMEOUT: Long = 6000
        private const val CONNECT_TIMEOUT: Long = 6000
        internal fun create(context: Context): UserApi {
            val cacheFile = File(context.cacheDir, "cache")
            val cache = Cache(
                cacheFile,
                1024 * 1024 * 10
            )//10Mb的缓存
            val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(cache)
                .retryOnConnectionFailure(true)

            // BASIC logs only request and response lines, not headers or bodies.
            val logging = HttpLoggingInterceptor()
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC)
            builder.addInterceptor(logging)
            // Application interceptors run in the order added, so the logger records the request
            // before AddParamsInterceptor changes it.
            builder.addInterceptor(AddParamsInterceptor())

            // Retrofit resolves the relative paths above, such as "user/login", against this base
            // URL, which must end with a slash.
            return Retrofit.Builder()
                .client(builder.build())
                .baseUrl(ServerHost.baseUrl("https://user.example/"))
                .addConverterFactory(GsonConverterFactory.create()) // 添加Gson转换器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UserApi::class.java)
        }
    }

}
