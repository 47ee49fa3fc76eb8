package app.log2

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixvoro.local.news.push.data.entity.PushConfigEntity
import com.ixvoro.local.news.push.data.entity.PushMoveUpConfig

/**
 * The app's remote-config switches, read from Firebase Remote Config (an unset key gives the
 * default written here).
 */
object RemoteConfigReader {

    @JvmField
    val instance = this

    private val config: FirebaseRemoteConfig get() = FirebaseRemoteConfig.getInstance()

    private fun string(key: String, default: String): String =
        config.getValue(key).asString().ifEmpty { default }

    private fun long(key: String, default: Long): Long =
        config.getValue(key).asString().trim().toLongOrNull() ?: default

    private fun bool(key: String, default: Boolean): Boolean =
        config.getValue(key).asString().trim().lowercase().toBooleanStrictOrNull() ?: default

    fun isUsePushSmallImage(): Boolean = bool("use_push_small_image", false)

    fun isNoFsiFreGroup(): Boolean = bool("no_fsi_fre_group", false)

    /** Minutes between news pushes. */
    fun getDalsaNorFreq(): Int = long("dalsanor_freq", 60L).toInt()

    fun getPushMoveUpConfig(): PushMoveUpConfig =
        runCatching { JsonUtil.fromJson2(string("push_move_up_config", ""), PushMoveUpConfig::class.java) as PushMoveUpConfig? }
            .getOrNull() ?: PushMoveUpConfig.defaultInstance

    /** The push config of one push type, or null when none is set. */
    fun getPushConfigEntity(pushType: String): PushConfigEntity? =
        runCatching { JsonUtil.fromJson2(string("push_config_$pushType", ""), PushConfigEntity::class.java) as PushConfigEntity? }
            .getOrNull()

    fun getShortTvUrl(): String = string("short_tv_url", "")

    /** How many times a full-screen push is posted again. */
    val pushMockCount: Long get() = long("push_mock_count", 1L)

    /** Most news notifications kept at once. */
    val lnMaxPushCount: Int get() = long("ln_max_push_count", 5L).toInt()

    fun isFsiGroupBOrD(): Boolean = string("fsi_group", "A").let { it == "B" || it == "D" }

    fun isFgsGroupB(): Boolean = string("fgs_group", "A") == "B"

    fun isCloseAdOnClick(): Boolean = bool("close_ad_on_click", false)
}
