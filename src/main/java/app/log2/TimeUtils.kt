/*
 * Time helpers for push logic. One checks an hour window against the device clock, two render the
 * absolute gap between millisecond timestamps as Chinese day/hour/minute/second/millisecond text,
 * and two read the default time zone's offset. formatDurationAuto uses the kotlin.time version
 * from API 26 and the manual arithmetic below that, and both give the same text.
 */
package app.log2

import android.os.Build
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object TimeUtils {
    /**
     * 判断当前时间是否在指定的时间区间内
     */
    fun isWithinHours(hours: IntArray): Boolean {
        val now = Calendar.getInstance()
        // Fewer than two entries returns false; hours[0] is the start hour and hours[1] the end
        // hour, both on today's date.
        if (hours.size < 2) return false

        val startTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hours[0])
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }

        val endTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hours[1])
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }

        // Both bounds are exclusive: with {8, 20}, 07:59 is outside, 12:00 is inside and 20:01 is
        // outside.
        return now.after(startTime) && endTime.after(now)
    }

    fun formatDurationAuto(startMillis: Long, endMillis: Long): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 使用 Duration API
            formatDuration(startMillis, endMillis)
        } else {
            // 使用毫秒换算的旧方式
            formatDurationLegacy(startMillis, endMillis)
        }
    }

    /**
     * 使用毫秒直接换算的旧版本
     */
    fun formatDurationLegacy(startMillis: Long, endMillis: Long): String {
        // abs makes argument order irrelevant. For example, 90061001 ms gives 1天1小时1分钟1秒1毫秒; units
        // that are zero are left out, so 3600000 ms gives just 1小时.
        val duration = abs(endMillis - startMillis)

        // 直接计算各时间单位
        var remaining = duration
        val days = remaining / (1000 * 60 * 60 * 24)
        remaining %= 1000 * 60 * 60 * 24
        val hours = remaining / (1000 * 60 * 60)
        remaining %= 1000 * 60 * 60
        val minutes = remaining / (1000 * 60)
        remaining %= 1000 * 60
        val seconds = remaining / 1000
        val millis = remaining % 1000

        // 构建动态字符串
        val result = StringBuilder()
        if (days > 0) result.append("${days}天")
        if (hours > 0) result.append("${hours}小时")
        if (minutes > 0) result.append("${minutes}分钟")
        if (seconds > 0) result.append("${seconds}秒")
        if (millis > 0) result.append("${millis}毫秒")

        return result.toString().ifEmpty { "0毫秒" }
    }

    /**
     * 使用 Duration API 动态构建时间字符串
     */
    fun formatDuration(startMillis: Long, endMillis: Long): String {
        // 直接使用差值毫秒创建 Duration
        val durationMillis = abs(endMillis - startMillis)
        val duration = durationMillis.toDuration(DurationUnit.MILLISECONDS)

        val days = duration.inWholeDays
        val hours = duration.inWholeHours % 24
        val minutes = duration.inWholeMinutes % 60
        val seconds = duration.inWholeSeconds % 60
        // Only the part below one second is kept, and it is turned into milliseconds below, which
        // matches the legacy output.
        val nanoseconds = duration.inWholeNanoseconds % 1_000_000_000 // 不足一秒的剩余纳秒

        // 动态构建字符串
        val result = StringBuilder()
        if (days > 0) result.append("$days" + "天")
        if (hours > 0) result.append("$hours" + "小时")
        if (minutes > 0) result.append("$minutes" + "分钟")
        if (seconds > 0) result.append("$seconds" + "秒")
        if (nanoseconds / 1_000_000 > 0) result.append("${nanoseconds / 1_000_000}" + "毫秒")

        // 如果全为零，返回“0毫秒”
        return if (result.isNotEmpty()) result.toString() else "0毫秒"
    }

    fun getTimezoneHourOffset(): Int {
        // 获取时区对象
        val timeZone = TimeZone.getDefault()
        // 当前时区的原始偏移量换算为小时
        val offset = timeZone.rawOffset / (1000 * 60) / 60
        // UTC returns 25, a value neither of the other branches can produce.
        if(offset == 0){
            return 25
        }

        // 将负数转换为 13 到 24 之间
        return if (offset < 0) (12 - offset) else offset
    }
    fun getTimezoneOffsetSeconds(): Int {
        // 获取时区对象
        val timeZone = TimeZone.getDefault()
        // 获取当前时间的时区偏移量（毫秒，含夏令时）并转换为秒
        return timeZone.getOffset(Calendar.getInstance().timeInMillis) / 1000
    }
}
