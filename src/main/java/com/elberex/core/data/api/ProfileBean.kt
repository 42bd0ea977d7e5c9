/*
 * Gson fills ProfileBean from the profile JSON; SerializedName maps snake_case keys such as
 * user_type onto camelCase properties, and the rest take their key from the property name. The
 * companion adds string constants naming profile fields, so code reading the verification step can
 * match them without spelling the strings again.
 */
package com.elberex.core.data.api

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.user.Chief
import com.elberex.core.view.results_widget.PersonalDataStatus
import com.elberex.core.view.results_widget.WidgetList
import com.google.gson.annotations.SerializedName

/**
 * The user's profile as the server sends it. The flags (verified, user_type, ...) are integers.
 */
class ProfileBean(
    val id: Int,
    val login: String,
    val firstname: String,
    val lastname: String,
    val email: String,
    val phone: String,
    val avatar: ApiFile,
    val groups: List<GroupBean>,
    @field:SerializedName("user_type")
    val userType: Int,
    val verified: Int,
    @field:SerializedName("need_to_accept_license")
    val needToAcceptLicense: Int,
    @field:SerializedName("need_to_verify")
    val needToVerify: NeedVerifyDto?,
    @field:SerializedName("allow_skip_material")
    val allowSkipMaterial: Int,
    val chief: Chief,
    @field:SerializedName("form_answers")
    val formAnswers: WidgetList<FormAnswer>?,
    @field:SerializedName("personal_data")
    val personalData: PersonalDataStatus,
    @field:SerializedName("last_active")
    val lastActive: Long
) {
    companion object {
        /**
         * Names of the profile fields as the verification step lists them in user_fields.
         */
        const val FIELD_FIRST_NAME = "firstname"
        const val FIELD_LAST_NAME = "lastname"
        /**
         * Unlike firstname, lastname and groups, password has no matching property in this class,
         * so it names a field the user sets but the profile never returns.
         */
        const val FIELD_PASSWORD = "password"
        const val FIELD_GROUPS = "groups"
    }
}
