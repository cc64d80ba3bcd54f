/*
 * Describes a home popup entry and makes it Parcelable; writeToParcel writes the ten fields in
 * declaration order and Creator.createFromParcel reads them back in that same order, so both must
 * change together.
 */
package com.welsatec.fz.http.bean

import android.os.Parcel
import android.os.Parcelable

data class HomePop(
    val cateId: String = "", //业务标识
    val jumpType: Int = 0, //跳转类型
    val jumpId: String = "", //跳转id
    val guideImage: String = "", //导航图片
    val popupImage: String = "", //弹图图片
    val jumpUrl: String = "", //跳转链接
    val miniproId: String = "", //小程序ID
    val appPackageName: String = "", //APP(包名)
    val startTime: String = "", //开始时间
    val endTime: String = "" //结束时间
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * jumpType is the only int and sits second, so it is written with writeInt.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cateId)
        out.writeInt(jumpType)
        out.writeString(jumpId)
        out.writeString(guideImage)
        out.writeString(popupImage)
        out.writeString(jumpUrl)
        out.writeString(miniproId)
        out.writeString(appPackageName)
        out.writeString(startTime)
        out.writeString(endTime)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HomePop> = Creator()
    }

    class Creator : Parcelable.Creator<HomePop> {
        override fun createFromParcel(parcel: Parcel): HomePop {
            // The !! assertions hold because every field is non-null, so writeToParcel never
            // writes a null string.
            return HomePop(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HomePop?> {
            return arrayOfNulls(size)
        }
    }
}
