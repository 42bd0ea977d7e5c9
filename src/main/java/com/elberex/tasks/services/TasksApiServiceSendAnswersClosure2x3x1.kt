/*
 * Writes one answer into a JSON builder, using the map entry's key as its id, together with its
 * value, option ids, comment, file size and time.
 */
package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.core.utils.json
import com.elberex.tasks.data.api.response.Answer

internal class TasksApiServiceSendAnswersClosure2x3x1(private val entry: Map.Entry<Int, Answer>) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("id", entry.key)
        builder.to("value", entry.value.value)
        builder.to("option_ids", entry.value.optionIds)
        builder.to("comment", entry.value.comment)
        builder.to("file_size", entry.value.fileSize)
        builder.to("time", entry.value.time)
        // The nested geolocation object is always added. When the answer has no geolocation, both
        // lat and lng are null.
        builder.to("geolocation", json {
            to("lat", entry.value.geolocation?.lat)
            to("lng", entry.value.geolocation?.lng)
        })
    }
}
