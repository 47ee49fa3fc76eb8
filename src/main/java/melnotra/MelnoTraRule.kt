/*
 * One rule of a config: the counted event, with its weight or its required count.
 */
package melnotra

import com.google.gson.annotations.SerializedName as JsonFieldName

data class MelnoTraRule(
    @JsonFieldName("event_name")
    val eventName: String,
    @JsonFieldName("event_value")
    val eventValue: Double?,
    @JsonFieldName("event_count")
    val eventCount: Int?
)
