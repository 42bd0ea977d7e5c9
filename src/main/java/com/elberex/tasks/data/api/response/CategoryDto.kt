package com.elberex.tasks.data.api.response

/**
 * A task category.
 */
class CategoryDto(val id: Int, val name: String?, val order: Int?)
