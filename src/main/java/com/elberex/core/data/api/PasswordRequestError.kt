/*
 * ErrorBean variant that adds the password-policy fields Gson maps from a rejected password
 * request.
 */
package com.elberex.core.data.api

import com.elberex.core.services.configuration.data.PasswordPolicyDTO
import com.google.gson.annotations.SerializedName

/**
 * Both extra fields are nullable, so they stay null when the JSON omits them.
 */
class PasswordRequestError(
    @SerializedName("settings_updated_at") val settingsUpdatedAt: Int?,
    @SerializedName("password_validation_result") val passwordValidationResult: ArrayList<PasswordPolicyDTO>?
) : ErrorBean<Any>() {
}
