/*
 * Binds an interval, with a default of 10 * 60 = 600, and a flag to JSON keys for Gson, and passes
 * both through a Parcel as a long and then an int.
 */
package com.ixvoro.local.news.push.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as JsonFieldName

@Keep
data class PushMoveUpConfig constructor(
    @JsonFieldName("interval") val interval: Long = 10 * 60L,
    @JsonFieldName("sound_max_channel_update") val soundMaxChannelUpdate: Boolean = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(interval)
        dest.writeInt(if (soundMaxChannelUpdate) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PushMoveUpConfig> = object : Parcelable.Creator<PushMoveUpConfig> {
            override fun createFromParcel(`in`: Parcel): PushMoveUpConfig {
                return PushMoveUpConfig(
                    `in`.readLong(),
                    `in`.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PushMoveUpConfig?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Created on first access and then shared; all properties are vals, so the shared copy
         * cannot be changed.
         */
        val defaultInstance by lazy {
            PushMoveUpConfig()
        }

    }
}
