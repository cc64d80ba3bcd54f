/*
 * Sends user account requests. Each public method builds a map through a private builder and turns
 * it into a JSON body with convertMapToRequestBody. It passes that body to the matching call on
 * the lazily created userApi and composes UserThreadTransformer onto the result. The builders and
 * the converter keep no state, and the only shared object is userApi, so calls can come in any
 * order.
 */
package com.welsatec.fz.http

import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.LoginBean
import com.welsatec.fz.http.bean.UserInfoBean
import com.welsatec.fz.utils.AppUtils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

object UserRepo {
    /**
     * Created on first access from the application context. Kotlin's default lazy is synchronized,
     * so concurrent first calls still get a single instance.
     */
    val userApi: UserApi by lazy {
        UserApi.create(AppUtils.getAppContext())
    }

    /**
     * Each string defaults to an empty string, so an omitted argument still sends its key:
     * login(phone = "p", loginType = 1) gives
     * {"phone":"p","smsVerCode":"","code":"","loginType":1}. Only an explicit null drops a key.
     */
    private fun buildLogin(phone: String? = "", smsVerCode: String? = "", code: String? = "", loginType: Int): RequestBody {
        val map = HashMap<String, Any>()
        if (phone != null) {
            map["phone"] = phone
        }
        if (smsVerCode != null) {
            map["smsVerCode"] = smsVerCode
        }
        if (code != null) {
            map["code"] = code
        }
        map["loginType"] = loginType
        return convertMapToRequestBody(map)
    }

    private fun buildLogout(): RequestBody {
        val map = HashMap<String, Any>()
        // The body is {"fake":""} rather than an empty JSON object.
        map["fake"] = ""
        return convertMapToRequestBody(map)
    }

    private fun buildUserInfo(): RequestBody {
        val map = HashMap<String, Any>()
        map["fake"] = ""
        return convertMapToRequestBody(map)
    }

    private fun buildVerCode(phone: String, smsType: Int): RequestBody {
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["smsType"] = smsType
        return convertMapToRequestBody(map)
    }

    private fun convertMapToRequestBody(map: Map<String, Any>): RequestBody {
        //创建一个空的对象
        val jsonObject = JSONObject()

        for ((key, value) in map) {
            // A put that throws is only printed, and that key is left out of the body while the
            // loop goes on with the remaining keys.
            try {
                // 把key/value放到jsonObject对象中
                jsonObject.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Key order in the JSON text follows the HashMap's iteration order, not the order in which
        // the builder put the keys.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
    }


    fun getUserInfo(): Observable<UserInfoBean> {
        return userApi.getUserInfo(buildUserInfo()).compose(UserThreadTransformer())
    }

    fun getVerCode(phone: String, smsType: Int): Observable<BaseBean> {
        return userApi.getVerCode(buildVerCode(phone, smsType)).compose(UserThreadTransformer())
    }

    fun login(phone: String? = "", smsVerCode: String? = "", code: String? = "", loginType: Int): Observable<LoginBean> {
        return userApi.login(buildLogin(phone, smsVerCode, code, loginType)).compose(UserThreadTransformer())
    }

    fun logout(): Observable<BaseBean> {
        return userApi.logout(buildLogout()).compose(UserThreadTransformer())
    }

}
