/*
 * Holds the unlock_news settings parsed from JSON and parcels them by handing all the work to the
 * nested entity, so the parcel carries only that entity's fields and no wrapper data.
 */
package com.ixvoro.local.news.push.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName as JsonFieldName

data class AiDalsaNorConfig(

    @JsonFieldName("unlock_news")
    val unlockNews: AiDalsaNorConfigEntity
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        unlockNews.writeToParcel(parcel, flags)
    }

    class AiDalsaNorConfigCreator : Parcelable.Creator<AiDalsaNorConfig> {
        override fun createFromParcel(parcel: Parcel): AiDalsaNorConfig {
            // Mirrors writeToParcel, so any field added to this class must be written and read at
            // the same position.
            return AiDalsaNorConfig(unlockNews = AiDalsaNorConfigEntity.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<AiDalsaNorConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AiDalsaNorConfig> = AiDalsaNorConfigCreator()
    }

}
