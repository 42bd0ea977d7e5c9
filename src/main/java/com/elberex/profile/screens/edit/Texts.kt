package com.elberex.profile.screens.edit

/**
 * The messages of the profile screens that IResourceManager.getString turns into text.
 */
enum class Texts {
    PROFILE_WAS_CHANGED,
    ERROR_SAVING_PROFILE,
    ERROR_OF_MAINTENANCE,
    PASSWORD_HINT,
    ERROR_OF_NETWORK,
    ERROR_INCORRECT_PASSWORD,
    ERROR_PASSWORD_IS_NOT_NEW,
    ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL,
    USER_WRONG_PASSWORD
}
