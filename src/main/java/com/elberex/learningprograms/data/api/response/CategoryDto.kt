/*
 * Holds a category's id, name and order value as read from an API response.
 */
package com.elberex.learningprograms.data.api.response

class CategoryDto(
    val id: Int,
    val name: String,
    val order: Int,
)
