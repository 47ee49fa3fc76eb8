/*
 * Bundles a brief, flagged as morning or not, for JSON export and Parcel transfer: the city,
 * today's and tomorrow's temperatures and icons, a unit flag, news items and two day labels.
 * writeToParcel and BriefDataCreator must keep one field order. Booleans travel as ints, and the
 * news list travels as a count followed by each item.
 */
package com.ixvoro.local.news.push.data.entity

import android.os.Parcel
import android.os.Parcelable

import app.log2.JsonUtil
import kotlinx.parcelize.parcelableCreator

/**
 * BriefData的实体类
 */

data class BriefData(

    val isMorning: Boolean,
    //城市
    val cityName: String,

    // 今日天气
    val todayHighTemp: String,
    val todayLowTemp: String,
    val todayWeatherIcon: String,
    // 明日天气
    val tomorrowHighTemp: String,
    val tomorrowLowTemp: String,
    val tomorrowWeatherIcon: String,

    //是否是华氏度
    val isFahrenheit: Boolean,

    //新闻列表
    val newsList: List<NewsData>,
    val todayStr: String,
    val tomorrowStr: String

): Parcelable {
    /**
     * 将BriefData对象转成json
     *
     */
    fun toJson(): String {
        // Serializes the whole object, news list included, through JsonUtil.toJson2, which sets
        // the output format.
        return JsonUtil.toJson2(this)
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are stored as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (isMorning) 1 else 0)
        parcel.writeString(cityName)

        parcel.writeString(todayHighTemp)
        parcel.writeString(todayLowTemp)
        parcel.writeString(todayWeatherIcon)

        parcel.writeString(tomorrowHighTemp)
        parcel.writeString(tomorrowLowTemp)
        parcel.writeString(tomorrowWeatherIcon)

        parcel.writeInt(if (isFahrenheit) 1 else 0)

        // newsList is written as its size followed by each item
        parcel.writeInt(newsList.size)
        // Each item writes itself directly with no marker between items, so the reader depends on
        // the count and on NewsData reading back exactly what it wrote.
        newsList.forEach { newsData ->
            newsData.writeToParcel(parcel, flags)

        }

        parcel.writeString(todayStr)
        parcel.writeString(tomorrowStr)
    }

    class BriefDataCreator: Parcelable.Creator<BriefData> {
        override fun createFromParcel(parcel: Parcel): BriefData {

            val isMorning = parcel.readInt() != 0
            // Every string is read with a non-null assertion, so a null that writeString stored
            // for any of these fields throws here.
            val cityName = parcel.readString()!!

            val todayHighTemp = parcel.readString()!!
            val todayLowTemp = parcel.readString()!!
            val todayWeatherIcon = parcel.readString()!!

            val tomorrowHighTemp = parcel.readString()!!
            val tomorrowLowTemp = parcel.readString()!!
            val tomorrowWeatherIcon = parcel.readString()!!


            val isFahrenheit = parcel.readInt() != 0

            // For the list, create a loop based on the size
            val size = parcel.readInt()
            // The count read back sizes the list up front. For example, a count of 3 gives three
            // NewsData reads before todayStr is read. A negative count from a malformed parcel
            // makes the ArrayList constructor throw.
            val newsDataList = ArrayList<NewsData>(size)
            repeat(size) {
                // parcelableCreator looks up the NewsData creator, so items read here must match
                // the format that newsData.writeToParcel produced.
                newsDataList.add(parcelableCreator<NewsData>().createFromParcel(parcel))
            }

            val todayStr = parcel.readString()!!
            val tomorrowStr = parcel.readString()!!

            return BriefData(
                isMorning = isMorning,
                cityName = cityName,
                todayHighTemp = todayHighTemp,
                todayLowTemp = todayLowTemp,
                todayWeatherIcon = todayWeatherIcon,
                tomorrowHighTemp = tomorrowHighTemp,
                tomorrowLowTemp = tomorrowLowTemp,
                tomorrowWeatherIcon = tomorrowWeatherIcon,
                isFahrenheit = isFahrenheit,
                newsList = newsDataList,
                todayStr = todayStr,
                tomorrowStr = tomorrowStr
            )
        }

        override fun newArray(size: Int): Array<BriefData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BriefData> = BriefDataCreator()
    }

}
