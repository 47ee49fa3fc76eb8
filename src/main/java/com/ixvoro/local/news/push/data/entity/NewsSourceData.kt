/*
 * Describes the publisher of a news item, with an icon URL and up to three optional area levels,
 * and it is made parcelable by @Parcelize. It is a plain class rather than a data class, so
 * equals, hashCode and toString are written by hand to give it value semantics. NewsData's own
 * equality depends on these.
 */
package com.ixvoro.local.news.push.data.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName as JsonFieldName
import kotlinx.parcelize.Parcelize

@Parcelize
class NewsSourceData(
    @JsonFieldName("id") val id: String,
    @JsonFieldName("title") val title: String,
    @JsonFieldName("icon_url") val iconUrl: String,
    @JsonFieldName("area_level1") val areaLevel1: String?,
    @JsonFieldName("area_level2") val areaLevel2: String?,
    @JsonFieldName("area_level3") val areaLevel3: String?,
) : Parcelable {

    /**
     * Two sources are equal only when all six properties match; a null area level equals only
     * another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as NewsSourceData
        if (id != other.id) return false
        if (title != other.title) return false
        if (iconUrl != other.iconUrl) return false
        if (areaLevel1 != other.areaLevel1) return false
        if (areaLevel2 != other.areaLevel2) return false
        if (areaLevel3 != other.areaLevel3) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + iconUrl.hashCode()
        // A null area level adds 0, so sources differing only in which level is null can still
        // hash differently by position.
        result = 31 * result + (areaLevel1?.hashCode() ?: 0)
        result = 31 * result + (areaLevel2?.hashCode() ?: 0)
        result = 31 * result + (areaLevel3?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NewsSourceData(id=$id, title=$title, iconUrl=$iconUrl, areaLevel1=$areaLevel1, " +
                "areaLevel2=$areaLevel2, areaLevel3=$areaLevel3)"
    }
}
