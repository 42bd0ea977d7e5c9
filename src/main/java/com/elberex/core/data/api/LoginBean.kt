package com.elberex.core.data.api

/**
 * Success payload of a login or registration: the token pair, the user's profile and state.
 */
class LoginBean(
    val access_token: String,
    val refresh_token: String,
    val profile: ProfileBean,
    val user_state: UserState
)
