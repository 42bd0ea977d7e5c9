package com.elberex.tasks

import com.google.gson.annotations.SerializedName

/**
 * The tasks module's settings from its default settings: whether the answer history tab is shown,
 * and whether the tasks open only once the user's personal data is checked.
 */
class TasksModuleSettings(
    @SerializedName("is_history_enabled") val isHistoryEnabled: Boolean? = null,
    @SerializedName("is_checked_personal_data_access_only") val isCheckedPersonalDataAccessOnly: Boolean? = null
)
