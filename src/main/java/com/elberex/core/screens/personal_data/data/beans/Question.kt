/*
 * Models one question inside a group, with its metadata, allowed values and an answer that can be
 * replaced.
 */
package com.elberex.core.screens.personal_data.data.beans

import com.elberex.core.screens.personal_data.data.requests.personal_data.AvailableValueDto

class Question(
    val id: Int,
    val groupId: Int,
    val type: String,
    val name: String,
    val hint: String?,
    val order: Int,
    val isRequired: Boolean,
    val availableValues: List<AvailableValueDto>
) {
    companion object {
        const val TRUE = 1
        const val FALSE = 0
    }

    /**
     * Starts as a plain Value; holders swap in subtypes such as DateLongValue once an answer is
     * chosen.
     */
    var value: Value = Value()
}
