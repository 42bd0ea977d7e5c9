/*
 * OAuth parameters: a numeric id and the access token parameter name.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class OAuthParamsDto(
    val id: Int,
    val accessTokenParam: String,
) : Serializable
