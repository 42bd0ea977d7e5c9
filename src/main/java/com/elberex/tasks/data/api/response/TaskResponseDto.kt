/*
 * Wraps a single TaskDto in its task property.
 */
package com.elberex.tasks.data.api.response

class TaskResponseDto(

    val task: TaskDto

)
