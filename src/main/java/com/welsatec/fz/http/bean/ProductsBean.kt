/*
 * Wraps an optional list of ProductsResult items and parcels it by hand: writeToParcel writes a
 * presence flag, then the size and each item in turn, and CREATOR reads the same layout back.
 */
package com.welsatec.fz.http.bean

import android.os.Parcel
import android.os.Parcelable

data class ProductsBean(
        var data: ArrayList<ProductsResult>? = null
): BasePayBean(),Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = data
        // A leading 0 marks a null list, 1 is followed by the size and the items
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (result in list) {
                // Each item writes itself inline, so the reader must rebuild the items in the same
                // order through ProductsResult.CREATOR.
                result.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductsBean> {
        override fun createFromParcel(parcel: Parcel): ProductsBean {
            val list: ArrayList<ProductsResult>?
            if (parcel.readInt() == 0) {
                list = null
            } else {
                val size = parcel.readInt()
                list = ArrayList(size)
                // With a size of 3, this reads three items one after another.
                for (i in 0 until size) {
                    list.add(ProductsResult.CREATOR.createFromParcel(parcel))
                }
            }
            return ProductsBean(list)
        }

        override fun newArray(size: Int): Array<ProductsBean?> {
            return arrayOfNulls(size)
        }
    }
}
