/*
 * Minimal task reference holding an id, a category id and a name.
 */
package com.elberex.tasks.data.api.response

class TaskBean(

    val id: Int,

    val categoryId: Int,

    val name: String

)
