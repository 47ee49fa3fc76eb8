/*
 * Holds one news item read from JSON, where the Gson @SerializedName keys map snake_case fields
 * such as big_image and published_time onto properties. @Parcelize generates its Parcelable code,
 * so it can travel in a Bundle or Intent. Equality is value-based across all fields, and it
 * reaches into NewsSourceData, whose hand-written equals makes the nested source compare by
 * content. getImageUrl turns one of the two image URLs into a Glide request, and the companion
 * supplies a random prefix tag.
 */
package com.ixvoro.local.news.push.data.entity

import com.bumptech.glide.load.model.GlideUrl as HttpRequest
import android.os.Build
import android.os.Parcelable
import app.log2.AppLogger
import app.log2.JsonUtil
import app.log2.RemoteConfigReader
import com.ixvoro.local.news.push.R
import com.ixvoro.local.news.push.buildHttpRequest
import com.ixvoro.local.news.push.getGlobalString
import com.google.gson.annotations.SerializedName as JsonFieldName
import kotlinx.parcelize.Parcelize

@Parcelize
data class NewsData(
    @JsonFieldName("id") val id: String,
    @JsonFieldName("type") val type: String,
    @JsonFieldName("title") val title: String,
    @JsonFieldName("summary") val summary: String?,
    @JsonFieldName("images") val images: ArrayList<String>?,
    @JsonFieldName("big_image") val bigImage: String?,
    @JsonFieldName("small_image") val smallImage: String?,
    @JsonFieldName("link") val link: String,
    @JsonFieldName("author") val author: String?,
    @JsonFieldName("published_time") val publishedTime: Long,
    @JsonFieldName("like_count") val likeCount: Long,
    @JsonFieldName("source") val newsSource: NewsSourceData,
    @JsonFieldName("video_id") val videoId: String?,
    @JsonFieldName("comment_count") val commentCount: Long,
    @JsonFieldName("topic") val topics: List<Topic>?,
) : Parcelable {

    /**
     * Hands the whole object to JsonUtil.toJson2; no field is left out or renamed here.
     */
    fun toJson(): String {
        return JsonUtil.toJson2(this)
    }

    // From Android 12 on the big image is used unless remote config asks for the small one
    fun getImageUrl(): HttpRequest? {
        // Below that level only smallImage is used, with no fallback to bigImage, and in every
        // branch the result is null when the chosen field is null.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            smallImage?.buildHttpRequest()
        } else {
            // The remote config flag is queried on every call and not cached here, so each call
            // follows the current answer.
            if (RemoteConfigReader.instance.isUsePushSmallImage()) {
                smallImage?.buildHttpRequest()
            } else {
                AppLogger.instance.d("pushlog","getImageUrl use big")
                bigImage?.buildHttpRequest()
            }
        }
    }

    /**
     * Compares all fifteen properties in declaration order and returns false at the first
     * mismatch; the javaClass check also rejects null. images and topics compare as lists, element
     * by element, and newsSource goes through NewsSourceData.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as NewsData
        if (id != other.id) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (summary != other.summary) return false
        if (images != other.images) return false
        if (bigImage != other.bigImage) return false
        if (smallImage != other.smallImage) return false
        if (link != other.link) return false
        if (author != other.author) return false
        if (publishedTime != other.publishedTime) return false
        if (likeCount != other.likeCount) return false
        if (newsSource != other.newsSource) return false
        if (videoId != other.videoId) return false
        if (commentCount != other.commentCount) return false
        if (topics != other.topics) return false
        return true
    }

    // smallImage is not part of the hash
    override fun hashCode(): Int {
        // Starts from id and folds in each later field with multiplier 31, and a null field adds
        // 0. Every field used here is also compared in equals, so equal items always get equal
        // hashes.
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (summary?.hashCode() ?: 0)
        result = 31 * result + (images?.hashCode() ?: 0)
        result = 31 * result + (bigImage?.hashCode() ?: 0)
        result = 31 * result + link.hashCode()
        result = 31 * result + (author?.hashCode() ?: 0)
        result = 31 * result + publishedTime.hashCode()
        result = 31 * result + likeCount.hashCode()
        result = 31 * result + newsSource.hashCode()
        result = 31 * result + (videoId?.hashCode() ?: 0)
        result = 31 * result + commentCount.hashCode()
        result = 31 * result + (topics?.hashCode() ?: 0)
        return result
    }

    companion object {

        /**
         * Builds the four localized tags, each ending in a space, on every call and returns one
         * picked uniformly by Array.random().
         */
        fun pickRandomTag(): String{
            val list = arrayOf(
                getGlobalString(R.string.tag_attention) + " ",
                getGlobalString(R.string.tag_breaking) + " ",
                getGlobalString(R.string.tag_see_here) + " ",
                getGlobalString(R.string.tag_latest) + " "
            )
            val randomTag = list.random()
            return randomTag
        }

    }
}
