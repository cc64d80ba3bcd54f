/*
 * Holds one product entry from a product list and makes it Parcelable by hand. writeToParcel
 * writes the fields in a fixed order, and Creator.createFromParcel reads them back in exactly that
 * order, so the two lists must change together. Booleans travel as ints. The optional
 * privilegesResult is preceded by a 1/0 presence flag and then handled by PrivilegesResult's own
 * writer and CREATOR.
 */
package com.welsatec.fz.http.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc  : 商品列表返回实体
 */
data class ProductsResult(
    var clientId: String? = "",
    var createTime: String? = "",
    var enable: Boolean = false,
    var price: String,
    var productId: Int,
    var orderTypeId: Int,
    var productName: String? = "",
    var rawPrice: String? = "",
    var memPrice: String? = "",
    var banner: String? = "", // banner
    var redeemTutorial: String? = "",
    var haveBuy: Boolean = false,
    var recommend: Boolean = false,
    var remark: String? = null,
    var memberType: Int,
    var privilegesResult: PrivilegesResult? = null

) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductsResult> = Creator()
    }

    class Creator : Parcelable.Creator<ProductsResult> {
        override fun createFromParcel(parcel: Parcel): ProductsResult {
            // Each read must match the writeToParcel order, or every later value lands in the
            // wrong field. Price is non-nullable, so its readString()!! assumes a non-null string
            // was written.
            return ProductsResult(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else PrivilegesResult.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ProductsResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because the parcel carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(clientId)
        dest.writeString(createTime)
        // Writes 1 or 0. The reader treats any nonzero value as true.
        dest.writeInt(if (enable==true) 1 else 0)
        dest.writeString(price)
        dest.writeInt(productId)
        dest.writeInt(orderTypeId)
        dest.writeString(productName)
        dest.writeString(rawPrice)
        dest.writeString(memPrice)
        dest.writeString(banner)
        dest.writeString(redeemTutorial)
        dest.writeInt(if (haveBuy) 1 else 0)
        dest.writeInt(if (recommend) 1 else 0)
        dest.writeString(remark)
        dest.writeInt(memberType)
        // Writes the flag 1 followed by the nested fields, or 0 alone, which the reader turns back
        // into null.
        if (privilegesResult != null) {
            dest.writeInt(1)
            // Uses !! because a mutable var property cannot be smart-cast after the null check.
            privilegesResult!!.writeToParcel(dest,flags)
        }else{
            dest.writeInt(0)
        }


    }
}
