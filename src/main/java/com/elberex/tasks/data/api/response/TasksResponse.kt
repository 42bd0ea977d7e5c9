package com.elberex.tasks.data.api.response

/**
 * The answer to a task page request.
 */
class TasksResponse(val success: TasksListDto)
