/*
 * Registration settings; isRegistrationAvailable is an Int, not a Boolean.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class RegistrationDto(
    val isRegistrationAvailable: Int,
    val name: String?,
    val description: String?
) : Serializable
