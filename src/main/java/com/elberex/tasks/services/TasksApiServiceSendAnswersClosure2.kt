/*
 * Fills a JSON object builder with a start time, two nested objects built from the same optional
 * time-and-location part, and one object per answer entry in an array. When that part is null,
 * start_time is written as null and both nested builders still receive null.
 */
package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart

internal class TasksApiServiceSendAnswersClosure2(
        private val timeAndLocationRequestPart: TimeAndLocationRequestPart?,
        private val fields: Map<Int, Answer>
) : ((JsonObjectBuilder) -> Unit) {

    override fun invoke(builder: JsonObjectBuilder): Unit = with(builder) {
        to("start_time", timeAndLocationRequestPart?.startTime)
        to("start_geolocation", json {
            TasksApiServiceSendAnswersClosure2x1(timeAndLocationRequestPart)(this)
        })
        to("send_geolocation", json {
            TasksApiServiceSendAnswersClosure2x2(timeAndLocationRequestPart)(this)
        })
        // Entries follow the map's iteration order, and an empty map yields an empty array.
        to("answers", fields.map { entry -> json { TasksApiServiceSendAnswersClosure2x3x1(entry)(this) } }.toJsonArray())
    }
}
