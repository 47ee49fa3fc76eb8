/*
 * Carries six settings named by JSON keys for Gson and flattens them into a Parcel, and back, so
 * they can be passed between Android components.
 */
package com.ixvoro.local.news.push.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName as JsonFieldName

data class PushConfigEntity constructor(
    @JsonFieldName("level") val level: Int = 3,
    @JsonFieldName("screenLight") val screenLight: Int = 0,
    @JsonFieldName("UI") val UI: Int = 0,
    @JsonFieldName("self_freq") val selfFreq: Long = 0,
    @JsonFieldName("pub_freq") val pubFreq: Long = 0,
    @JsonFieldName("enable") val enable: Boolean = false,
):Parcelable{

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(level)
        dest.writeInt(screenLight)
        dest.writeInt(UI)
        dest.writeLong(selfFreq)
        dest.writeLong(pubFreq)
        // enable is stored as an int, 1 for true and 0 for false, and createFromParcel reads any
        // nonzero value back as true.
        dest.writeInt(if (enable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushConfigEntity> {
        override fun createFromParcel(parcel: Parcel): PushConfigEntity {
            // Reads in exactly the order writeToParcel wrote: three ints, two longs, then the
            // enable flag; reordering either side shifts every later value.
            return PushConfigEntity(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PushConfigEntity?> {
            return arrayOfNulls(size)
        }
    }
}
