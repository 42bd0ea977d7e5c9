package com.elberex.core.module.accesscode.api

/**
 * Error log of a wrong access code: attempts left and seconds until the code expires.
 */
class AccessLogError(
    val attempts: Int = 0,
    val expires_in: Int = 0
)
