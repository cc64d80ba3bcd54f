/*
 * Keeps the app's persisted settings and counters as properties of one object, each property
 * reading and writing one key in a private SharedPreferences file that is opened on first use.
 * Getters return a fixed default when a key was never written. Setters queue the write with
 * apply(), so a read right after a set sees the new value while the disk write happens later. A
 * few members are aliases or take a caller-given key (channel, deviceId, the generic pref methods,
 * the per-name detail counters). One list lives only in memory with a time stamp, and
 * deviceParamDto is stored as JSON through Gson.
 */
package com.welsatec.fz.config

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.http.bean.DeviceParamDto
import java.util.Date

object FzPref {

    /**
     * Set by the list setter and stays null until list is first assigned.
     */
    private var updateTime: Date? = null

    /** 仅保存在内存中的列表，每次设置时记录更新时间 */
    var list: List<String>? = null
        set(value) {
            field = value
            // Assigning null takes the same path, so clearing the list also refreshes this stamp.
            updateTime = Date(System.currentTimeMillis())
        }

    /**
     * Name of the preferences file; values already stored under one name are not seen under
     * another.
     */
    private const val PREF_NAME = "fz_cloudwp_sp"

    /**
     * Opening waits until sp is first read, so FzApp.getInstance() must return the application
     * before any stored property here is touched. Kotlin's lazy is synchronized by default, so
     * concurrent first reads get one instance.
     */
    private val spLazy = lazy {
        FzApp.getInstance().getSharedPreferences(
            PREF_NAME,
            Context.MODE_PRIVATE
        )
    }

    /**
     * All stored properties go through this getter, which returns the cached instance after the
     * first call.
     */
    private val sp: SharedPreferences
        get() = spLazy.value

    var noActionAdShow: Boolean
        get() = sp.getBoolean("noActionAdShow", false)
        set(value) {
            sp.edit().putBoolean("noActionAdShow", value).apply()
        }
    /**
     * The !! cannot fire for a missing key, because the default "" is returned instead.
     */
    var noActionShowDate: String
        get() = sp.getString("noActionShowDate", "")!!
        set(value) {
            sp.edit().putString("noActionShowDate", value).apply()
        }

    var videoWpUrl: String
        get() = sp.getString("videoWpUrl", "")!!
        set(value) {
            sp.edit().putString("videoWpUrl", value).apply()
        }
    /**
     * Read-only in this object: it reads false until something writes the "videoVolume" boolean
     * key.
     */
    val videoVolume: Boolean
        get() = sp.getBoolean("videoVolume", false)
    var showEnterCpCount: Int
        get() = sp.getInt("showEnterCpCount", 0)
        set(value) {
            sp.edit().putInt("showEnterCpCount", value).apply()
        }
    var showEnterCpDate: String
        get() = sp.getString("showEnterCpDate", "")!!
        set(value) {
            sp.edit().putString("showEnterCpDate", value).apply()
        }

    /**
     * Starts at 1 when unset, while showEnterCpCount and mainCpCount start at 0.
     */
    var showDetailCpCount: Int
        get() = sp.getInt("showDetailCpCount", 1)
        set(value) {
            sp.edit().putInt("showDetailCpCount", value).apply()
        }

    var mainCpCount: Int
        get() = sp.getInt("mainCpCount", 0)
        set(value) {
            sp.edit().putInt("mainCpCount", value).apply()
        }
    var showMainCpDate: String
        get() = sp.getString("showMainCpDate", "")!!
        set(value) {
            sp.edit().putString("showMainCpDate", value).apply()
        }


    /** 潮流视频分类ID */
    var videoCategories: String
        get() = sp.getString("videoCategories", "")!!
        set(value) {
            sp.edit().putString("videoCategories", value).apply()
        }


    /**
     * Generic access for keys without their own property; an unset key yields "", the same as the
     * typed string properties.
     */
    fun getStringPref(key: String?): String {
        return sp.getString(key, "")!!
    }

    fun setStringPref(key: String?, data: String) {
        sp.edit().putString(key, data).apply()
    }


    /**
     * Writes to the same file as the named properties, so passing a key such as "mainCpCount"
     * overwrites that property's value.
     */
    fun setIntPref(key: String?, data: Int) {
        sp.edit().putInt(key, data).apply()
    }

    fun getIntPref(key: String?, def: Int): Int {
        return sp.getInt(key, def)
    }

    /**
     * Per-name counters: name "abc" reads the key "video_detail_abc" and returns 1 when nothing
     * was stored for it.
     */
    fun getVideoDetail(name: String): Int {
        return sp.getInt("video_detail_$name", 1)
    }

    fun setVideoDetail(name: String, tn: Int) {
        sp.edit().putInt("video_detail_$name", tn).apply()
    }

    /**
     * Same scheme under the "pic_detail_" prefix, so a picture and a video with the same name keep
     * separate values.
     */
    fun getPicDetail(name: String): Int {
        return sp.getInt("pic_detail_$name", 1)
    }

    fun setPicDetail(name: String, tn: Int) {
        sp.edit().putInt("pic_detail_$name", tn).apply()
    }

    /** 潮流设置的静态壁纸 */
    var staticWpUrl: String
        get() = sp.getString("staticWpUrl", "")!!
        set(value) {
            sp.edit().putString("staticWpUrl", value).apply()
        }

    /** 自动更新安全套 */
    var autoUpdateStaticWpDate: String
        get() = sp.getString("autoUpdateStaticWpDate", "")!!
        set(value) {
            sp.edit().putString("autoUpdateStaticWpDate", value).apply()
        }

    var isAutoUpdateWp: Boolean
        get() = sp.getBoolean("isAutoUpdateWp", false)
        set(value) {
            sp.edit().putBoolean("isAutoUpdateWp", value).apply()
        }

    /** 安全套现在用的第几张 */
    var condomCurrUseIndex: Int
        get() = sp.getInt("condomCurrUseIndex", 0)
        set(value) {
            sp.edit().putInt("condomCurrUseIndex", value).apply()
        }

    var categories: String
        get() = sp.getString("categories", "")!!
        set(value) {
            sp.edit().putString("categories", value).apply()
        }
    /**
     * Reads true until it is explicitly set to false, unlike isAutoUpdateWp, which starts false.
     */
    var isAutoUpdateCondomWp: Boolean
        get() = sp.getBoolean("isAutoUpdateCondomWp", true)
        set(value) {
            sp.edit().putBoolean("isAutoUpdateCondomWp", value).apply()
        }

    var chargeAnimSwitch: Boolean
        get() = sp.getBoolean("chargeAnimSwitch", true)
        set(value) {
            sp.edit().putBoolean("chargeAnimSwitch", value).apply()
        }

    var openAutoSwitchWp: Boolean
        get() = sp.getBoolean("openAutoSwitchWp", false)
        set(value) {
            sp.edit().putBoolean("openAutoSwitchWp", value).apply()
        }

    /** 用户是否同意上报相册数 */
    var uploadAgreeCheck: Boolean
        get() = sp.getBoolean("uploadAgreeCheck", false)
        set(value) {
            sp.edit().putBoolean("uploadAgreeCheck", value).apply()
        }

    /** 用户资料 */
    var userInfo: String
        get() = sp.getString("userInfo", "")!!
        set(value) {
            sp.edit().putString("userInfo", value).apply()
        }

    var token: String
        get() = sp.getString("token", "")!!
        set(value) {
            sp.edit().putString("token", value).apply()
        }

    /** 未支付类型 */
    var unpaidType: String
        get() = sp.getString("unpaidType", "")!!
        set(value) {
            sp.edit().putString("unpaidType", value).apply()
        }

    /** 手机设备 参数 */
    var deviceParamDto: DeviceParamDto?
        get() {
            // An unset key gives "", which maps to null instead of being parsed.
            val string = sp.getString("deviceParamDto", "")
            // A new Gson is built on each read, and fromJson turns the stored text back into a
            // DeviceParamDto.
            return if (string.isNullOrEmpty()) null else Gson().fromJson(string, DeviceParamDto::class.java)
        }
        set(value) {
            // Setting null stores the text "null". That text is non-empty, so the getter passes it
            // to Gson, which parses it back to null.
            val string = Gson().toJson(value)
            sp.edit().putString("deviceParamDto", string).apply()
        }

    var installDate: String
        get() = sp.getString("installDate", "")!!
        set(value) {
            sp.edit().putString("installDate", value).apply()
        }

    var jlspTotalCount: Int
        get() = sp.getInt("jlspTotalCount", 1)
        set(value) {
            sp.edit().putInt("jlspTotalCount", value).apply()
        }

    var isUseJlspOne: Boolean
        get() = sp.getBoolean("isUseJlspOne", true)
        set(value) {
            sp.edit().putBoolean("isUseJlspOne", value).apply()
        }

    var dtIsShowGuide: Boolean
        get() = sp.getBoolean("dtIsShowGuide", false)
        set(value) {
            sp.edit().putBoolean("dtIsShowGuide", value).apply()
        }

    /** 是否进入过指引界面 */
    var jtIsShowGuide: Boolean
        get() = sp.getBoolean("jtIsShowGuide", false)
        set(value) {
            sp.edit().putBoolean("jtIsShowGuide", value).apply()
        }

    var useFuncCount: Int
        get() = sp.getInt("useFuncCount", 1)
        set(value) {
            sp.edit().putInt("useFuncCount", value).apply()
        }

    var uploadFilePath: String
        get() = sp.getString("uploadFilePath", "")!!
        set(value) {
            sp.edit().putString("uploadFilePath", value).apply()
        }

    /** 是否显示过第二个启动页 */
    var isShowSecondSplash: Boolean
        get() = sp.getBoolean("isShowSecondSplash", false)
        set(value) {
            sp.edit().putBoolean("isShowSecondSplash", value).apply()
        }

    /** 上次显示第二个启动页的日子 */
    var showSecondSplashDate: String
        get() = sp.getString("showSecondSplashDate", "")!!
        set(value) {
            sp.edit().putString("showSecondSplashDate", value).apply()
        }

    /** 是否显示过通知栏 */
    var isShowNotification: Boolean
        get() = sp.getBoolean("isShowNotification", false)
        set(value) {
            sp.edit().putBoolean("isShowNotification", value).apply()
        }

    /** umeng授权返回 */
    var umengToken: String
        get() = sp.getString("umengToken", "")!!
        set(value) {
            sp.edit().putString("umengToken", value).apply()
        }

    /**
     * The stored key "report_info_unionid" differs from the property name, so search for the key
     * string when tracing writes.
     */
    var reportInfoUnionId: String
        get() = sp.getString("report_info_unionid", "")!!
        set(value) {
            sp.edit().putString("report_info_unionid", value).apply()
        }


    /** union_id of every request: the union id device/uid answered (stored as reportInfoUnionId) */
    val deviceId: String
        get() = reportInfoUnionId

    /** install channel found by Walle, kept in the same key as installChannelFromWalle */
    var channel: String
        get() = installChannelFromWalle
        set(value) {
            // Goes through installChannelFromWalle's setter, which does the apply() write.
            installChannelFromWalle = value
        }

    var cachedSearchList: String
        get() = sp.getString("cachedSearchList", "")!!
        set(value) {
            sp.edit().putString("cachedSearchList", value).apply()
        }


    /**
     * Written as get/set functions rather than a property; both use the key "enterDetailPageCount"
     * and read 0 when it is unset.
     */
    fun getEnterDetailPageCount(): Int {
        return sp.getInt("enterDetailPageCount", 0)
    }

    fun setEnterDetailPageCount(count: Int) {
        sp.edit().putInt("enterDetailPageCount", count).apply()
    }

    /**
     * Stored under the key "chargeAnimData", not under the property's own name.
     */
    var videoAniMp4Path: String
        get() = sp.getString("chargeAnimData", "")!!
        set(value) {
            sp.edit().putString("chargeAnimData", value).apply()
        }


    // ==============相册壁纸相关======================================

    var guideWpList: String
        get() = sp.getString("guideWpList", "")!!
        set(value) {
            sp.edit().putString("guideWpList", value).apply()
        }


    /**
     * The key "setLiveWallpaper" reads false until it is written.
     */
    fun getSetLiveWallpaper(): Boolean {
        return sp.getBoolean("setLiveWallpaper", false)
    }

    fun setSetLiveWallpaper(isOpen: Boolean) {
        sp.edit().putBoolean("setLiveWallpaper", isOpen).apply()
    }


    fun getSetStaticWallpaper(): Boolean {
        return sp.getBoolean("setStaticWallpaper", false)
    }

    /**
     * Despite its name, this is the writer paired with getSetStaticWallpaper; both use the key
     * "setStaticWallpaper".
     */
    fun setStaticWallpaper(setStaticWallpaper: Boolean) {
        sp.edit().putBoolean("setStaticWallpaper", setStaticWallpaper).apply()
    }



    fun getIsRequestStorage(): Boolean {
        return sp.getBoolean("isRequestStorage", false)
    }

    /**
     * Paired with getIsRequestStorage through the key "isRequestStorage".
     */
    fun setRequestStorage(b: Boolean) {
        sp.edit().putBoolean("isRequestStorage", b).apply()
    }



    /**
     * The three face alpha values each start at 0.15f when unset. They are stored as floats, so
     * reading one of these keys with another typed getter throws.
     */
    var qqFaceAlpha: Float
        get() = sp.getFloat("qqFaceAlpha", 0.15f)
        set(value) {
            sp.edit().putFloat("qqFaceAlpha", value).apply()
        }
    var wechatFaceAlpha: Float
        get() = sp.getFloat("wechatFaceAlpha", 0.15f)
        set(value) {
            sp.edit().putFloat("wechatFaceAlpha", value).apply()
        }

    var globalFaceAlpha: Float
        get() = sp.getFloat("globalFaceAlpha", 0.15f)
        set(value) {
            sp.edit().putFloat("globalFaceAlpha", value).apply()
        }

    /**
     * The calling and face switches in this group all start true when unset.
     */
    var qqCallingSwitch: Boolean
        get() = sp.getBoolean("qqCallingSwitch", true)
        set(value) {
            sp.edit().putBoolean("qqCallingSwitch", value).apply()
        }
    var wechatCallingSwitch: Boolean
        get() = sp.getBoolean("wechatCallingSwitch", true)
        set(value) {
            sp.edit().putBoolean("wechatCallingSwitch", value).apply()
        }

    var wefaceSwitch: Boolean
        get() = sp.getBoolean("wefaceSwitch", true)
        set(value) {
            sp.edit().putBoolean("wefaceSwitch", value).apply()
        }

    var wefaceSwitchQQ: Boolean
        get() = sp.getBoolean("wefaceSwitchQQ", true)
        set(value) {
            sp.edit().putBoolean("wefaceSwitchQQ", value).apply()
        }

    var fakeImei: String
        get() = sp.getString("fakeImei", "")!!
        set(value) {
            sp.edit().putString("fakeImei", value).apply()
        }

    var recommendSwitch: Boolean
        get() = sp.getBoolean("recommendSwitch", true)
        set(value) {
            sp.edit().putBoolean("recommendSwitch", value).apply()
        }

    var alreadyInitiatePayment: Boolean
        get() = sp.getBoolean("alreadyInitiatePayment", false)
        set(value) {
            sp.edit().putBoolean("alreadyInitiatePayment", value).apply()
        }

    /**
     * Also the backing key for channel, so writing either property changes what both return.
     */
    var installChannelFromWalle: String
        get() = sp.getString("install_channel_from_walle", "")!!
        set(value) {
            sp.edit().putString("install_channel_from_walle", value).apply()
        }

    var reportDeviceInfoSucc: Boolean
        get() = sp.getBoolean("reportDeviceInfoSucc", false)
        set(value) {
            sp.edit().putBoolean("reportDeviceInfoSucc", value).apply()
        }

    /**
     * Starts true when unset, like the calling and face switches above.
     */
    var globalFaceSwitch: Boolean
        get() = sp.getBoolean("globalFaceSwitch", true)
        set(value) {
            sp.edit().putBoolean("globalFaceSwitch", value).apply()
        }


    var enterAdModel: Boolean
        get() = sp.getBoolean("enterAdModel", false)
        set(value) {
            sp.edit().putBoolean("enterAdModel", value).apply()
        }

}
