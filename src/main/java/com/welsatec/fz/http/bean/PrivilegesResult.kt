/*
 * Carries one privilege record with optional start and end times, a type, a subtype and an
 * in-effect flag, and parcels these five fields in a fixed order.
 */
package com.welsatec.fz.http.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @ClassName:      PrivilegesResult
 * @Description:    特权
 */

data class PrivilegesResult(var startTime: String? = null,
                       var endTime: String? = null,
                       var privilegeType:Int,
                       var privilegeSubType:Int,
                       var isEffective:Boolean//特权是否有效
                     ): Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change in one order
     * shifts every value after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeInt(privilegeType)
        parcel.writeInt(privilegeSubType)
        // The boolean goes into the parcel as 1 or 0, and the constructor turns any nonzero value
        // back into true.
        parcel.writeInt(if (isEffective) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivilegesResult> {
        override fun createFromParcel(parcel: Parcel): PrivilegesResult {
            return PrivilegesResult(parcel)
        }

        override fun newArray(size: Int): Array<PrivilegesResult?> {
            return arrayOfNulls(size)
        }
    }
}
