package app.log2

import com.renrafen.lib.tools.MD5Util

/** File names for cached downloads. */
object VastTask {

    /** A name safe for the file system that stays the same for the same url. */
    fun toFileName(url: String): String = MD5Util.MD5(url)
}
