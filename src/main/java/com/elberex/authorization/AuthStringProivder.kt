/*
 * Builds the localized texts of the authorization screens from the app's string and plural
 * resources through the given Context. The time-unit methods pick the plural form that matches the
 * count they get, while the default title, description, button and placeholder methods each return
 * one fixed string resource. One method formats a remaining-time hint with the number of seconds,
 * and the study-portal title comes from the core module's resources rather than this module's.
 */
package com.elberex.authorization

import android.content.Context

import com.elberex.core.quantityString
import com.elberex.core.string

class AuthStringProivder(private val context: Context){
    fun getDaysSubtitleText(day: Int): String {
        // The count chooses which plural form is used, such as the one vs. many wording of "days".
        return context.quantityString<Any>(
            R.plurals.common_days_text_lowercase,
            day
        )
    }

    fun getHoursSubtitleText(hour: Int): String {
        return context.quantityString<Any>(
            R.plurals.common_hours_text_lowercase,
            hour
        )
    }

    fun getMinutesSubtitleText(minute: Int): String {
        // The plural resource used here is the one without the number in it, unlike the days,
        // hours and seconds texts.
        return context.quantityString<Any>(
            R.plurals.common_minutes_without_number_text,
            minute
        )
    }

    fun getSecondsSubtitleText(second: Int): String {
        return context.quantityString<Any>(
            R.plurals.common_seconds_text_lowercase,
            second
        )
    }

    fun getLastSeconds(time: Int) : String {
        // The time value is passed as the single format argument of the hint text.
        return context.string(R.string.auth_info_phone_newcode_after_time_hint_text, *arrayOf(time))
    }

    fun getDefaultLoginPassTitle(): String {
        return context.string(R.string.auth_sign_in_with_login_and_pass_text)
    }

    fun getDefaultLoginPassDescription(): String {
        return context.string(R.string.auth_enter_logopass_hint_text)
    }

    fun getDefaultLoginButton(): String {
        // Uses the same resource as getDefaultLoginPassTitle, so the button text matches the
        // title.
        return context.string(R.string.auth_sign_in_with_login_and_pass_text)
    }

    fun getDefaultLoginPlaceholder(): String {
        return context.string(R.string.auth_login_field_title_text)
    }

    fun getDefaultSmsTitle(): String {
        return context.string(R.string.auth_via_sms_text)
    }

    fun getDefaultSmsDescription(): String {
        return context.string(R.string.auth_enter_phone_number_hint_text)
    }

    fun getDefaultSmsButton(): String {
        return context.string(R.string.auth_info_get_code_button)
    }

    fun getDefaultSmsPlaceholder(): String {
        return context.string(R.string.auth_info_phone_phone_field_title_text)
    }

    fun getDefaultOauthTitle(): String {
        return context.string(R.string.auth_via_third_party_text)
    }

    fun getDefaultOauthDescription(): String {
        return context.string(R.string.auth_select_auth_service_hint_text)
    }

    fun getDefaultRegistrationTitle(): String {
        return context.string(R.string.auth_registration_title)
    }

    fun getDefaultRegistrationDescription(): String {
        return context.string(R.string.auth_register_hint_text)
    }

    fun getEnterStudyPortal(): String {
        // Read from the core module's R class, not from this module's resources.
        return context.string(com.elberex.core.R.string.auth_learning_portal_login_title)
    }
}
