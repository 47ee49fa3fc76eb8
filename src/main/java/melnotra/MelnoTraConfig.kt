/*
 * Gson-mapped combined-event config: with eventValue set, the rules add weighted counts toward it;
 * without it, each rule's count must be met, all within timeLimit hours.
 */
package melnotra

import com.google.gson.annotations.SerializedName as JsonFieldName

data class MelnoTraConfig(
    @JsonFieldName("event_name")
    val eventName: String,
    @JsonFieldName("event_value")
    val eventValue: Double?,
    @JsonFieldName("time_limit")
    val timeLimit: Int,
    @JsonFieldName("event_rules")
    val eventRules: List<MelnoTraRule>
)
