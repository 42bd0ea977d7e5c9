package com.elberex.profile.utils

import com.elberex.profile.screens.edit.Texts

/**
 * The labels and messages of the profile screens.
 */
interface IResourceManager {
    fun getLogin(): String
    fun getPassword(): String
    fun getPhone(): String
    fun getEmail(): String
    fun getEmailHint(): String
    fun getPasswordHint(): String
    fun getPersonInformation(): String
    fun getGroup(): String
    fun getString(text: Texts): String

    /** The message for a server error [code] of a profile or password change. */
    fun getStringByErrorCode(code: Int): String
}
