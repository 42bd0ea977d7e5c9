/*
 * Describes one password rule. Gson maps the snake_case keys, success defaults to -1 in the
 * constructor, and identity rests on id alone.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class PasswordPolicyDTO(
    val id: Int,
    val type: String,
    val order: Int,
    val hint: String?,
    @SerializedName("use_login")
    val useLogin: Int?,
    @SerializedName("use_first_name")
    val useFirstName: Int?,
    @SerializedName("use_last_name")
    val useLastName: Int?,
    @SerializedName("use_email")
    val useEmail: Int?,
    @SerializedName("use_phone")
    val usePhone: Int?,
    @SerializedName("allow_repeating_chars")
    val allowRepeatChars: Int?,
    @SerializedName("repeating_chars_count")
    val repeatingCharsCount: Int?,
    @SerializedName("is_success")
    val success: Int = -1,
) : Serializable {
    companion object {
        const val regexp: String = "regexp"
        const val fieldMatch: String = "field_match"
    }

    /**
     * Uses id only, matching equals; id 5 gives 155.
     */
    override fun hashCode(): Int {
        return id * 31
    }

    /**
     * Policies with equal ids are equal even when hint, order or success differ.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is PasswordPolicyDTO -> false
            other.id != id -> false
            else -> true
        }
    }

}
