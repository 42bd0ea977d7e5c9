package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

/**
 * One entry of the dashboard's deadline widget: a material with a passing deadline. Every field
 * may be missing from the server's answer; the flags are 0/1 numbers and the times are seconds.
 */
class EntitiesWithPassingDateDto(
    val entityId: Long?,
    val entityType: String?,
    val moduleId: Long?,
    val moduleName: String?,
    val name: String?,
    val imageWide: Image?,
    val isRequired: Int?,
    val isNew: Int?,
    val isChecked: Int?,
    val progressStatus: String?,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?
)
