/*
 * Carries the valid, count and valid_time values from JSON and copies them through an Android
 * Parcel as an int, a string and an int. The creator reads them back in that same order, so the
 * write and read sequences must change together.
 */
package com.ixvoro.local.news.push.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName as JsonFieldName

data class AiDalsaNorConfigEntity(

    @JsonFieldName("valid")
    val valid: Int,

    @JsonFieldName("count")
    val count: String,

    @JsonFieldName("valid_time")
    val valid_time: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(valid)
        parcel.writeString(count)
        parcel.writeInt(valid_time)
    }

    class AiDalsaNorConfigEntityCreator : Parcelable.Creator<AiDalsaNorConfigEntity> {
        override fun createFromParcel(parcel: Parcel): AiDalsaNorConfigEntity {
            // count is read with a non-null assertion, so a parcel that holds a null string in
            // that slot throws instead of building the object.
            return AiDalsaNorConfigEntity(
                valid = parcel.readInt(),
                count = parcel.readString()!!,
                valid_time = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AiDalsaNorConfigEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AiDalsaNorConfigEntity> = AiDalsaNorConfigEntityCreator()
    }
}
