/*
 * Writes debug log lines. In debug mode, warnings and errors also go to logcat, and every message
 * is added to a per-day file under the app's files directory. File writes run as coroutines on one
 * single-threaded executor, so lines land in call order and the shared date formatter is used from
 * only that thread.
 */
package app.log

import android.content.Context
import android.util.Log
import com.renrafen.lib.config.GlobalConfig
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.isDebugMode
import com.ixvoro.local.news.push.log.LogType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.io.appendText

abstract class LogWriter {
    companion object {

        /**
         * Resolved once, on the first write, from the global context.
         */
        private val logDirLazy by lazy { resolveLogDir()}
        private val service = Executors.newSingleThreadExecutor()
        /**
         * SupervisorJob keeps one failed write from cancelling the scope and the writes that
         * follow it.
         */
        private val scope = CoroutineScope(service.asCoroutineDispatcher() + SupervisorJob())
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

        fun logDirIn(context: Context): File = File(context.filesDir, "logs")

        private fun resolveLogDir() =
            logDirIn(GlobalConfig.getInstance().globalContext)

        fun logDir() : File = logDirLazy


        fun writeLog(tag: String?, msg: String, type: LogType?) {
            // Outside debug mode nothing is logged, not even to logcat.
            if (!isDebugMode)
                return
            // Other types, null included, skip logcat but are still written to the file.
            when (type) {
                LogType.W -> {
                    Log.w(tag, msg)
                }
                LogType.E -> {
                    Log.e(tag, msg)
                }
                else -> {}
            }
            val runnable = Runnable {
                try {
                    val uploadStr = "$tag: $msg"
                    val logDir = logDir()
                    if (!logDir.exists()) {
                        // mkdir creates only the last level, which is enough because filesDir
                        // already exists.
                        logDir.mkdir()
                    }
                    val timeStr = dateFormat.format(Date())
                    // one file per day, named after the date part of the timestamp
                    val fileName = "${timeStr.substring(0, 10)}.log"
                    val logFile = File(logDir, fileName)
                    if (!logFile.exists()) {
                        logFile.createNewFile()
                    }
                    // Each line holds the process id, the timestamp, then the tag and the message.
                    logFile.appendText("${android.os.Process.myPid()} : $timeStr $uploadStr\n")
                } catch (e: IOException) {
                    e.printStackTrace()
                    PushManager.logException(e)
                }
            }
            scope.launch(block = { runnable.run() })
        }
    }
}
