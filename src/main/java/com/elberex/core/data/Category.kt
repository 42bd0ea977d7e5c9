package com.elberex.core.data

import java.io.Serializable

/**
 * Category of badges; an id of -1 stands for "all categories".
 */
class Category(
    val id: Int,
    val name: String?,
    val order: Int
) : Serializable
