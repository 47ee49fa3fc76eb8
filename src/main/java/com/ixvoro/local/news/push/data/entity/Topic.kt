package com.ixvoro.local.news.push.data.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A topic a news item belongs to. */
@Parcelize
data class Topic(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
) : Parcelable
