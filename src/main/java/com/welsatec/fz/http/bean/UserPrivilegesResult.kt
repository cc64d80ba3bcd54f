/*
 * Wraps a nullable list of privilege entries so it can pass through an Android Parcel.
 * writeToParcel writes a presence flag, then the count, then each entry, and the Parcel
 * constructor reads them back in that same order, so the two must change together. CREATOR sends
 * unparceling to that constructor.
 */
package com.welsatec.fz.http.bean

import android.os.Parcel
import android.os.Parcelable

data class UserPrivilegesResult(
        var members: ArrayList<PrivilegesResult>? = null
) : Parcelable{
    companion object CREATOR : Parcelable.Creator<UserPrivilegesResult> {
        override fun createFromParcel(parcel: Parcel): UserPrivilegesResult {
            return UserPrivilegesResult(parcel)
        }

        override fun newArray(size: Int): Array<UserPrivilegesResult?> {
            return arrayOfNulls(size)
        }
    }

    // Presence flag, then element count, then each element
    constructor(parcel: Parcel) : this(
            if(parcel.readInt() != 0){
                val size = parcel.readInt()
                val list = ArrayList<PrivilegesResult>(size)
                repeat(size) {
                    list.add(PrivilegesResult.CREATOR.createFromParcel(parcel))
                }
                list
            }else {
                null
            }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val members = this.members
        // Null and empty stay distinct: null writes only 0, while an empty list writes 1 then a
        // count of 0 and reads back as an empty list.
        if(members == null){
            dest.writeInt(0)
        }else {
            dest.writeInt(1)
            dest.writeInt(members.size)
            for (result in members) {
                result.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
