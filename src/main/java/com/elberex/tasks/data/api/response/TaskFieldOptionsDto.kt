/*
 * One selectable option of a task field: an id plus its answer text.
 */
package com.elberex.tasks.data.api.response

class TaskFieldOptionsDto(

    val id: Int,

    val answer: String

)
