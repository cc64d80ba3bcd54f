/*
 * Builds the signed query values for the two DeviceApi calls and returns their Observables after
 * ThreadTransformer. Each call has its own nonce, made on first use and reused by every later call
 * in the process. Each signature is computed from DeviceParamUtils values, that nonce and the
 * current time in seconds. The API instance is created lazily on first call and shared by both
 * methods.
 */
package com.welsatec.fz.http

import android.text.TextUtils
import app.util.DeviceParamUtils
import app.util.SignUtils
import com.welsatec.fz.http.api.ThreadTransformer
import com.welsatec.fz.http.bean.BaseResult
import com.welsatec.fz.http.bean.DeviceParamDto
import com.welsatec.fz.http.bean.UnionIdResult
import com.welsatec.fz.utils.AppUtils
import io.reactivex.Observable

object DeviceRepo {

    private val api: DeviceApi by lazy {
        DeviceApi.create(AppUtils.getAppContext())
    }

    /**
     * randomNonce serves getUid and systemRandomNonce serves reportDeviceInfo. Each is filled by
     * generateRandomNumber only while empty, so a null or empty result leads to another attempt on
     * the next call.
     */
    private var randomNonce: String? = null
    private var systemRandomNonce: String? = null

    private fun getSystemRandomNonce(): String? {
        if (TextUtils.isEmpty(systemRandomNonce)) {
            systemRandomNonce = DeviceParamUtils.generateRandomNumber()
        }
        return systemRandomNonce
    }

    private fun getUidRandomNonce(): String? {
        if (TextUtils.isEmpty(randomNonce)) {
            randomNonce = DeviceParamUtils.generateRandomNumber()
        }
        return randomNonce
    }

    /**
     * The device id is signed as unionId and is also sent as unionId by reportDeviceInfo.
     */
    private fun obtainSystemSignature(): String {
        val unionId = DeviceParamUtils.getDeviceId()
        val coid = DeviceParamUtils.getOsMajorVersion()
        val ncoid = DeviceParamUtils.getSdkVersionTag()
        val appVersion = DeviceParamUtils.getAppVersionName()
        val channel = DeviceParamUtils.getChannel()
        val nonce: String? = getSystemRandomNonce()
        val timestamp: Long = SignUtils.getCurrentTimeSecondsLong()
        return DeviceParamUtils.getUnionSignature(
            unionId, coid, ncoid,
            appVersion, channel, nonce, timestamp
        )
    }

    private fun obtainUidSignature(dto: DeviceParamDto): String {
        val nonce: String? = getUidRandomNonce()
        val timestamp = SignUtils.getCurrentTimeSecondsLong()
        return DeviceParamUtils.getSignature(
            nonce, timestamp,
            dto.imei, dto.androidId, dto.oaid, DeviceParamUtils.getChannel(),
            DeviceParamUtils.getAppVersionName()
        )
    }

    /**
     * Kotlin evaluates arguments left to right, so getUidRandomNonce fills randomNonce before
     * obtainUidSignature reads it. The nonce in the URL therefore equals the one that was signed.
     */
    fun getUid(deviceParamDto: DeviceParamDto): Observable<UnionIdResult> {
        return api
            .getUnionId(
                SignUtils.getCurrentTimeSeconds(),
                getUidRandomNonce(),
                DeviceParamUtils.getAppVersionName(),
                deviceParamDto.imei,
                deviceParamDto.oaid,
                deviceParamDto.androidId,
                DeviceParamUtils.getChannel(),
                obtainUidSignature(deviceParamDto)
            )
            .compose(ThreadTransformer())
    }

    /**
     * The resolution argument joins width and height with an underscore, so 1080 and 2400 become
     * 1080_2400. As in getUid, the nonce argument is read before obtainSystemSignature signs the
     * same value.
     */
    fun reportDeviceInfo(): Observable<BaseResult> {
        return api.deviceInfo(
            DeviceParamUtils.getDeviceId(),
            DeviceParamUtils.getOsMajorVersion(),
            DeviceParamUtils.getSdkVersionTag(),
            SignUtils.getCurrentTimeSeconds(),
            getSystemRandomNonce(),
            DeviceParamUtils.getAppVersionName(),
            obtainSystemSignature(),
            DeviceParamUtils.getChannel(),
            DeviceParamUtils.getDeviceManufacturer(),
            DeviceParamUtils.getDeviceBrand(),
            DeviceParamUtils.getDeviceModel(),
            DeviceParamUtils.getSdkInt().toString(),
            DeviceParamUtils.getOsVersion(),
            DeviceParamUtils.getScreenDensity(),
            DeviceParamUtils.getScreenWidth() + "_" + DeviceParamUtils.getScreenHeight()
        )
            .compose(ThreadTransformer())
    }
}
