package com.elberex.tasks.data.api.response

/**
 * One field of a task's form; the flags are Int (1 is on) and may be missing.
 */
class TaskFieldDto(
    val id: Int,
    val type: String?,
    val name: String?,
    val hint: String?,
    val isRequired: Int?,
    val displayAsDropdown: Int?,
    val isMultipleChoiceAllowed: Int?,
    val isCommentAllowed: Int?,
    val isScanAvailable: Int?,
    val isCameraOnly: Int?,
    val isCompileGeolocation: Int?,
    val options: List<TaskFieldOptionsDto>?
)
