package com.elberex.core.data.user

import java.io.Serializable

/**
 * The user's manager; any field may be absent.
 */
class Chief(
    val name: String?,
    val email: String?,
    val phone: String?
) : Serializable
