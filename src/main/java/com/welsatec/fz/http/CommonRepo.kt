/*
 * Turns plain string arguments into JSON request bodies and forwards them to the config calls of
 * CommonApi, returning each Observable after passing it through ThreadTransformer. Each public
 * method builds a fresh map, converts it through convertMapToRequestBody and calls the matching
 * CommonApi method on one shared instance. No request runs until the caller subscribes.
 */
package com.welsatec.fz.http

import com.welsatec.fz.http.api.ThreadTransformer
import com.welsatec.fz.http.bean.ActivitiesBean
import com.welsatec.fz.http.bean.ConfigBean
import com.welsatec.fz.http.bean.HomePopBean
import com.welsatec.fz.utils.AppUtils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

object CommonRepo {

    /**
     * Created on the first public call and then reused, so this object builds only one client and
     * cache.
     */
    private val commonApi: CommonApi by lazy {
        CommonApi.create(AppUtils.getAppContext())
    }

    private fun buildActivitiesConfigs( cateId: String): RequestBody {
        val map = HashMap<String, String>()
        map["cateId"] = cateId
        return convertMapToRequestBody(map)
    }

    private fun buildCommonConfigs(productId: String, cateId: String): RequestBody {
        val map = HashMap<String, String>()
        map["productId"] = productId
        map["cateId"] = cateId
        return convertMapToRequestBody(map)
    }

    private fun buildDrainageConfigs( cateId: String): RequestBody {
        val map = HashMap<String, String>()
        map["cateId"] = cateId
        return convertMapToRequestBody(map)
    }

    /**
     * A key whose put throws JSONException is printed and left out, and the remaining keys are
     * still sent. For example, productId p1 and cateId c2 give the body
     * {"productId":"p1","cateId":"c2"}, with keys in HashMap order.
     */
    private fun convertMapToRequestBody(map: Map<String, Any>): RequestBody {
        val jsonObject = JSONObject()
        for ((key, value) in map) {
            try {
                jsonObject.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString()
        )
    }

    //RxJava
    fun getActivitiesConfigs(cateId: String):Observable<ActivitiesBean> {
        return commonApi.getActivitiesConfigs(buildActivitiesConfigs(cateId)).compose(ThreadTransformer())
    }

    fun getCommonConfigs(productId: String, cateId: String):Observable<ConfigBean> {
        return commonApi.getCommonConfigs(buildCommonConfigs(productId,cateId)).compose(ThreadTransformer())
    }

    fun getDrainageConfigs(cateId: String):Observable<HomePopBean> {
        return commonApi.getDrainageConfigs(buildDrainageConfigs(cateId)).compose(ThreadTransformer())
    }
}
