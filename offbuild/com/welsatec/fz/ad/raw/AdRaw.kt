/*
 * Base for an ad loader whose subclass supplies the ad code and lifecycle owner. parseAdCode
 * resolves that code in the owner's lifecycle scope and fills both lateinit fields, which are
 * readable only after it returns true.
 */
package com.welsatec.fz.ad.raw

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.welsatec.ad.adLogPrefix
import com.welsatec.fz.http.AdConfig
import com.welsatec.fz.http.adCodeToAdConfig

abstract class AdRaw {

    abstract val adCode: String
    abstract val lifecycleOwner: LifecycleOwner

    /**
     * javaClass is the runtime subclass, so log lines name the concrete loader.
     */
    var tag = "[${javaClass.simpleName}]"

    lateinit var adDetail: AdConfig.DetailBean
    lateinit var conf: AdConfig.DetailBean.CommonSwitchBean

    var loaded: Boolean = false

    companion object {
        const val TYPE_NONE = 0
        const val TYPE_SPLASH = 1
        const val TYPE_BANNER = 2
    }

    var loadFlags = BooleanArray(3) { false }
    var showFlags = BooleanArray(3) { false }

    suspend fun parseAdCode(): Boolean {
        val bean =
            adCodeToAdConfig(adCode = adCode, scope = lifecycleOwner.lifecycleScope)
        if (bean == null) {
            Log.e(tag, "${adLogPrefix(adCode)} - 数据错误")
            loaded = false
            return false
        }
        // A config without detail, or with a null or empty commonSwitch list, throws here instead
        // of returning false.
        this.adDetail = bean.detail!!
        conf = adDetail.commonSwitch?.get(0)!!
        Log.i(tag, "${adDetail.resourceName()} [开始请求广告] - adsId: ${conf.adsId}")
        loaded = true
        return true
    }
}
