/*
 * A list of tasks, paired with MetaTasks, which carries pagination and hasNew.
 */
package com.elberex.tasks.data.api.response

class TasksListDto(

    val tasks: List<TaskDto>,

    val meta: MetaTasks

)
