/*
 * Turns profile labels, error codes and download states into localized strings read through the
 * injected Context. Most getters read one fixed resource through the string helper.
 * getStringByErrorCode maps a numeric code onto a Texts value and hands it to getString, which
 * picks the resource. The download getters pass sizes or counts as format arguments, in the order
 * each resource expects.
 */
package com.elberex.profile.utils

import android.content.Context
import android.content.res.Resources

import com.elberex.core.string
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.profile.R
import com.elberex.profile.screens.edit.Texts

import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared wherever it is injected, and it keeps the Context it was given for every
 * lookup.
 */
@Singleton
class ProfileResourceManager @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val context: Context
) : IResourceManager {

    override fun getLogin(): String {
        return string(context, R.string.profile_login)
    }

    override fun getPassword(): String {
        return string(context, R.string.profile_password_text)
    }

    override fun getPhone(): String {
        return string(context, R.string.profile_phone_text)
    }

    override fun getEmail(): String {
        return string(context, R.string.profile_email_text)
    }

    /**
     * Unlike the other getters here, this one reads the resource through context.getString rather
     * than through the string helper.
     */
    override fun getEmailHint(): String {
        return context.getString(R.string.profile_enter_new_email)
    }

    override fun getPasswordHint(): String {
        return string(context, R.string.profile_password_hint)
    }

    override fun getPersonInformation(): String {
        return string(context, R.string.profile_personal_info_section_name_hint_text)
    }

    override fun getGroup(): String {
        return string(context, R.string.profile_group_section_name_hint_text)
    }

    /**
     * Resolves each listed Texts value against context.resources; any other Texts value falls to
     * the else branch and yields an empty string rather than an exception.
     */
    override fun getString(text: Texts): String {
        val resources: Resources = context.resources
        return when (text) {
            Texts.PROFILE_WAS_CHANGED -> resources.getString(R.string.profile_success_updated_toast_text)

            Texts.ERROR_SAVING_PROFILE -> resources.getString(R.string.profile_savin_error_hint_text)

            Texts.ERROR_OF_MAINTENANCE -> resources.getString(R.string.common_error_maintenance_text)

            Texts.PASSWORD_HINT -> resources.getString(
                R.string.profile_password_hint)

            Texts.ERROR_OF_NETWORK -> resources.getString(R.string.common_internet_connect_error_alert_text)

            Texts.ERROR_INCORRECT_PASSWORD -> resources.getString(R.string.auth_not_all_password_conditions_are_met_text)

            Texts.ERROR_PASSWORD_IS_NOT_NEW -> resources.getString(
                R.string.common_pass_same_previous_2005_error)

            Texts.ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL -> resources.getString(
                R.string.common_pass_as_login_2006_error)

            Texts.USER_WRONG_PASSWORD -> resources.getString(
                R.string.common_incorrect_password_error)

            else -> ""
        }
    }

    /**
     * Picks a Texts value by error code and resolves it through getString. For example, 2006 maps
     * to ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL and so to common_pass_as_login_2006_error. Any code
     * not listed, such as 0 or a negative value, falls back to the generic profile-saving error.
     */
    override fun getStringByErrorCode(code: Int): String {
        return when (code) {
            2015 -> getString(Texts.USER_WRONG_PASSWORD)
            1000 -> getString(Texts.ERROR_OF_MAINTENANCE)
            2005 -> getString(Texts.ERROR_PASSWORD_IS_NOT_NEW)
            2006 -> getString(Texts.ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL)
            2004 -> getString(Texts.ERROR_INCORRECT_PASSWORD)
            else -> getString(Texts.ERROR_SAVING_PROFILE)
        }
    }

    /**
     * The download strings below fill their resource's placeholders from the array in the given
     * order, and the sizes arrive as text, so the caller must format them first.
     */
    fun getDownloadString(fullSize: String): String {
        return string(context, R.string.profile_training_download_text, arrayOf(fullSize))
    }

    /**
     * Passes the downloaded size first and the full size second; swapping them would swap the two
     * numbers shown in the paused HD message.
     */
    fun getDownloadPausedHdString(downloadedSize: String, fullSize: String): String {
        return string(context, R.string.profile_download_paused_hd_text, arrayOf(downloadedSize, fullSize))
    }

    fun getDownloadPausedSdString(downloadedSize: String, fullSize: String): String {
        return string(context, R.string.profile_download_paused_text, arrayOf(downloadedSize, fullSize))
    }

    fun getDownloadInQueueString(fullSize: String): String {
        return string(context, R.string.profile_download_in_queue_text, arrayOf(fullSize))
    }

    fun getDownloadedString(fullSize: String): String {
        return string(context, R.string.profile_downloaded_text, arrayOf(fullSize))
    }

    fun getDownloadedSdString(fullSize: String): String {
        return string(context, R.string.profile_downloaded_sd_text, arrayOf(fullSize))
    }

    fun getDownloadedHdString(fullSize: String): String {
        return string(context, R.string.profile_downloaded_hd_text, arrayOf(fullSize))
    }

    fun getDownloadingString(downloadedSize: String, fullSize: String): String {
        return string(context, R.string.profile_downloading_text, arrayOf(downloadedSize, fullSize))
    }

    fun getDownloadingHdString(downloadedSize: String, fullSize: String): String {
        return string(context, R.string.profile_downloading_hd_text, arrayOf(downloadedSize, fullSize))
    }

    /**
     * The count is passed as an Int argument rather than as preformatted text.
     */
    fun getDownloading(count: Int): String {
        return string(context, R.string.common_downloads_downloading_d_text, arrayOf(count))
    }

    /**
     * The remaining getters return fixed labels with no format arguments.
     */
    fun getDownloaded(): String {
        return string(context, R.string.common_downloaded_push_text)
    }

    fun getDeleteAll(): String {
        return string(context, R.string.common_delete_all_button)
    }

    fun getCancelAll(): String {
        return string(context, R.string.common_cancel_all_button)
    }

    fun getUpdate(): String {
        return string(context, R.string.common_update_button)
    }

    fun getInQueue(): String {
        return string(context, R.string.common_download_status_queue)
    }

    fun getOnPause(): String {
        return string(context, R.string.common_downloads_on_pause_text)
    }

    fun getProblemWithDownload(): String {
        return string(context, R.string.common_downloads_problem_with_download_error)
    }

    fun getProblemNoSpace(): String {
        return string(context, R.string.common_downloads_no_free_space_on_device_error)
    }

    fun getUnavailable(): String {
        return string(context, R.string.common_unavailable_text)
    }
}
