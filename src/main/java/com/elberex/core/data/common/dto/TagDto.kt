package com.elberex.core.data.common.dto

import java.io.Serializable

/**
 * A tag as the server sends it with messages and programs; stored serialized with messages.
 */
class TagDto(
    val id: Int,
    val name: String
) : Serializable
