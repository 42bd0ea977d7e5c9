/*
 * Writes a value and a comment, either possibly null, into a JSON builder under matching keys.
 */
package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder

internal class TasksApiServiceValidateFieldClosure2(private val value: String?, private val comment: String?) : ((JsonObjectBuilder) -> Unit) {
    override fun invoke(json: JsonObjectBuilder): Unit = with(json) {
        to("value", value)
        to("comment", comment)
    }
}
