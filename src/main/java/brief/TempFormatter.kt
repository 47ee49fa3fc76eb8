package brief

import com.ixvoro.local.news.push.data.entity.BriefData

/** Temperature texts of a weather brief: the unit, and today's high/low as one line. */
object TempFormatter {

    fun unit(brief: BriefData): String = if (brief.isFahrenheit) "°F" else "°C"

    fun summary(brief: BriefData): String =
        "${brief.todayHighTemp}${unit(brief)} / ${brief.todayLowTemp}${unit(brief)}"
}
