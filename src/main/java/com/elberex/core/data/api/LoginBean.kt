package com.elberex.core.data.api

/**
 * Success payload of a login or registration: the token pair and the user's profile.
 */
class LoginBean(
    val access_token: String,
    val refresh_token: String,
    val profile: ProfileBean
)
