package com.elberex.authorization.beans.requests

import com.google.gson.annotations.SerializedName

/**
 * Error log of a locked login (error 3017): seconds until the next attempt is allowed.
 */
class LoginError(
    @SerializedName("expires_in")
    val expiresIn: Int?
)
