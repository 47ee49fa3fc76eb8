/*
 * Holds push settings for six trigger slots, named after events such as hot news, unlock and
 * network change. Each slot is a nullable PushConfigEntity read from JSON keys such as hot_news.
 * Unlike the other entities, it implements Parcelable by hand: writeToParcel writes a presence
 * flag before each slot, and PushConfigCreator reads the flags back in the same order. The
 * companion builds a built-in default and shares one lazily created copy through getInstance.
 */
package com.ixvoro.local.news.push.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as JsonFieldName

class PushConfig(
    @JsonFieldName("hot_news") val hotNews:PushConfigEntity?,
    @JsonFieldName("exit_news") val exitNews:PushConfigEntity?,
    @JsonFieldName("unlock_news") val unlockNews:PushConfigEntity?,
    @JsonFieldName("home_click_news") val homeClickNews:PushConfigEntity?,
    @JsonFieldName("power_change_news") val powerChangeNews:PushConfigEntity?,
    @JsonFieldName("net_change_news") val netChangeNews:PushConfigEntity?,
):Parcelable {

    companion object{

        /**
         * Built on first access only. Kotlin's default lazy mode is synchronized, so concurrent
         * first calls still get a single instance.
         */
        private val defaultInstance by lazy { createDefault() }

        /**
         * Returns a new object on each call, unlike getInstance. All six defaults share
         * targetVersion 3 and push limits of 0. They differ in minInterval, detectInterval and
         * isUseCacheList; for example, unlockNews has minInterval 10 and detectInterval 5. Only
         * hotNews, exitNews and unlockNews use the cache list.
         */
        fun createDefault():PushConfig{
            return PushConfig(
                hotNews = PushConfigEntity(
                    targetVersion = 3,
                    minPushLimit = 0,
                    maxPushLimit = 0,
                    minInterval = 5L,
                    detectInterval = 0L,
                    isUseCacheList = true
                ),
                exitNews = PushConfigEntity(
                    targetVersion = 3,
                    minPushLimit = 0,
                    maxPushLimit = 0,
                    minInterval = 3L,
                    detectInterval = 3L,
                    isUseCacheList = true
                ),
                unlockNews = PushConfigEntity(
                    targetVersion = 3,
                    minPushLimit = 0,
                    maxPushLimit = 0,
                    minInterval = 10L,
                    detectInterval = 5L,
                    isUseCacheList = true
                ),
                homeClickNews = PushConfigEntity(
                    targetVersion = 3,
                    minPushLimit = 0,
                    maxPushLimit = 0,
                    minInterval = 60L,
                    detectInterval = 5L,
                    isUseCacheList = false
                ),
                powerChangeNews = PushConfigEntity(
                    targetVersion = 3,
                    minPushLimit = 0,
                    maxPushLimit = 0,
                    minInterval = 30L,
                    detectInterval = 5L,
                    isUseCacheList = false
                ),
                netChangeNews = PushConfigEntity(
                    targetVersion = 3,
                    minPushLimit = 0,
                    maxPushLimit = 0,
                    minInterval = 30L,
                    detectInterval = 5L,
                    isUseCacheList = false
                )
            )
        }

        /**
         * Always returns the one shared object built by createDefault, never a config parsed from
         * JSON.
         */
        fun getInstance():PushConfig{
            return defaultInstance
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PushConfig> = PushConfigCreator()
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Slots compare through PushConfigEntity's equals, and two nulls in the same slot count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this===other){
            return true
        }
        if (other !is PushConfig){
            return false
        }
        if (this.hotNews != other.hotNews){
            return false
        }
        if (this.exitNews != other.exitNews){
            return false
        }
        if (this.unlockNews != other.unlockNews){
            return false
        }
        if (this.homeClickNews != other.homeClickNews){
            return false
        }
        if (this.powerChangeNews != other.powerChangeNews){
            return false
        }
        if (this.netChangeNews != other.netChangeNews){
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null. So a config with all six slots
        // null hashes to 0, since 31*0+0 stays 0 at each step.
        var result = hotNews.hashCode()
        result = 31 * result + exitNews.hashCode()
        result = 31 * result + unlockNews.hashCode()
        result = 31 * result + homeClickNews.hashCode()
        result = 31 * result + powerChangeNews.hashCode()
        return 31 * result + netChangeNews.hashCode()
    }

    override fun toString(): String {
        return "PushConfig(" +
                "hotNews=$hotNews, " +
                "exitNews=$exitNews, " +
                "unlockNews=$unlockNews, " +
                "homeClickNews=$homeClickNews, " +
                "powerChangeNews=$powerChangeNews, " +
                "netChangeNews=$netChangeNews)"
    }

    /**
     * Each slot becomes an int flag, 0 for null or 1 followed by the entity's own data, in the
     * order hotNews, exitNews, unlockNews, homeClickNews, powerChangeNews, netChangeNews. For
     * example, a config with only exitNews set writes 0, then 1 and exitNews, then four 0s.
     * createFromParcel must read in exactly this order, or every later read shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (hotNews==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            hotNews.writeToParcel(parcel,flags)
        }
        if (exitNews==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            exitNews.writeToParcel(parcel,flags)
        }
        if (unlockNews==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            unlockNews.writeToParcel(parcel,flags)
        }
        if (homeClickNews==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            homeClickNews.writeToParcel(parcel,flags)
        }
        if (powerChangeNews==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            powerChangeNews.writeToParcel(parcel,flags)
        }
        if (netChangeNews==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            netChangeNews.writeToParcel(parcel,flags)
        }
    }

    class PushConfigCreator : Parcelable.Creator<PushConfig> {
        /**
         * Constructor arguments are evaluated left to right, so the six flag reads follow the
         * writer's order. Any nonzero flag hands the parcel to PushConfigEntity.CREATOR, which
         * consumes that slot before the next flag is read.
         */
        override fun createFromParcel(parcel: Parcel): PushConfig {
            return PushConfig(
                if (parcel.readInt()==0){
                    null
                }else{
                    PushConfigEntity.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt()==0){
                    null
                }else{
                    PushConfigEntity.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt()==0){
                    null
                }else{
                    PushConfigEntity.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt()==0){
                    null
                }else{
                    PushConfigEntity.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt()==0){
                    null
                }else{
                    PushConfigEntity.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt()==0){
                    null
                }else{
                    PushConfigEntity.CREATOR.createFromParcel(parcel)
                },
            )
        }

        /**
         * The parameter is the array size, and the returned array starts filled with nulls.
         */
        override fun newArray(parcel: Int): Array<PushConfig?> {
            return arrayOfNulls(parcel)
        }
    }

}
