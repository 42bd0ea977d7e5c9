/*
 * Lists categories and hands meta on to SuccessBean instead of storing it as its own property.
 */
package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class CategoriesDto constructor(

    val categories: List<CategoryDto>,
    meta: Meta

) : SuccessBean(meta) {

    companion object {

        const val TYPE_TASKS = "task"

    }

}
