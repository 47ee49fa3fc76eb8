/*
 * Carries an item's id, title and image URL, each of which may be null, moves them through a
 * Parcel in that order, and converts them into a NewsData.
 */
package com.ixvoro.local.news.push.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class RemoteNewsBean constructor(
    val id: String?,
    val title: String?,
    val imageUrl: String?
) : Parcelable {

    /**
     * A null id or title becomes an empty string. imageUrl fills two NewsData slots unchanged and
     * may be null. Every other field gets an empty, null or zero value, and the NewsSourceData
     * holds three empty strings and three nulls.
     */
    fun toNews(): NewsData {
        val sourceData = NewsSourceData("", "", "", null, null, null)
        return NewsData(
            id ?: "",
            "",
            title ?: "",
            null,
            null,
            imageUrl,
            imageUrl,
            "",
            null,
            0L,
            0L,
            sourceData,
            null,
            0L,
            null
        )
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RemoteNewsBean> {
        override fun createFromParcel(parcel: Parcel): RemoteNewsBean {
            return RemoteNewsBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RemoteNewsBean?> {
            return arrayOfNulls(size)
        }
    }


}
