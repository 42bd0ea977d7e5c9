/*
 * Writes the start geolocation's lat and lng into a JSON builder, passing null for each when the
 * request part or its start geolocation is missing.
 */
package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart

internal class TasksApiServiceSendAnswersClosure2x1(private val timeAndLocationRequestPart: TimeAndLocationRequestPart?) :
    (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("lat", timeAndLocationRequestPart?.startGeolocation?.lat)
        builder.to("lng", timeAndLocationRequestPart?.startGeolocation?.lng)
    }
}
