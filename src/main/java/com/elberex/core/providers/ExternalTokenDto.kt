package com.elberex.core.providers

/**
 * A token for opening the platform's pages outside the app.
 */
class ExternalTokenDto(val token: String? = null)
