package i0

import com.ixvoro.local.news.push.data.entity.BriefData

/** The day's high and low temperature with the unit, e.g. "31°/24°C". */
fun BriefData.getTemperatureString(): String =
    "$todayHighTemp°/$todayLowTemp°" + if (isFahrenheit) "F" else "C"
