/*
 * Password check reply: the settings update time and the per-rule results as PasswordPolicyDTO
 * entries.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName

class PasswordPolicySuccessResponse(
    @SerializedName("settings_updated_at")
    val updatedAt: Long,
    @SerializedName("password_validation_result")
    val validationResult: ArrayList<PasswordPolicyDTO>
)
