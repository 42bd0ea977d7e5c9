/*
 * Carries access and refresh tokens, expiresIn, settingsUpdatedAt and the UserState returned with
 * them.
 */
package com.elberex.profile.data.requests

import com.elberex.core.data.api.UserState

class PasswordUpdateResponse(
        val accessToken: String,
        val expiresIn: Long,
        val refreshToken: String,
        val settingsUpdatedAt: Long,
        val userState: UserState
)
