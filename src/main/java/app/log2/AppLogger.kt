package app.log2

import android.util.Log

/**
 * The app's log: messages go to logcat under a tag ("AppLogger" unless one is given).
 */
object AppLogger {

    @JvmField
    val instance = this

    private const val DEFAULT_TAG = "AppLogger"

    class Tagged(private val tag: String) {
        fun log(msg: String?) = d(msg)
        fun print(msg: String?) = d(msg)
        fun debug(msg: String?) = d(msg)
        fun d(msg: String?) {
            Log.d(tag, msg.toString())
        }

        fun info(msg: String?) = i(msg)
        fun warn(msg: String?) {
            Log.w(tag, msg.toString())
        }

        fun verbose(msg: String?) {
            Log.v(tag, msg.toString())
        }

        fun i(msg: String?) {
            Log.i(tag, msg.toString())
        }

        fun error(msg: String?) {
            Log.e(tag, msg.toString())
        }
    }

    @JvmStatic
    fun tag(tag: String) = Tagged(tag)

    @JvmStatic
    fun withTag(tag: String) = Tagged(tag)

    @JvmStatic
    fun forTag(tag: String?) = Tagged(tag ?: DEFAULT_TAG)

    @JvmStatic
    fun log(msg: String?) = Tagged(DEFAULT_TAG).d(msg)

    @JvmStatic
    fun log(tag: String, msg: String?) = Tagged(tag).d(msg)

    @JvmStatic
    fun debug(msg: String?) = Tagged(DEFAULT_TAG).d(msg)

    @JvmStatic
    fun d(tag: String, msg: String?) = Tagged(tag).d(msg)

    @JvmStatic
    fun logDebug(tag: String, msg: String?) = Tagged(tag).d(msg)

    @JvmStatic
    fun logInfo(tag: String, msg: String?) = Tagged(tag).i(msg)
}
