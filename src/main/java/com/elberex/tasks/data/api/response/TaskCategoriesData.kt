/*
 * Groups task data as a list of ComponentData entries.
 */
package com.elberex.tasks.data.api.response

import com.elberex.core.data.ComponentData

class TaskCategoriesData(

    val tasksByCategories: List<ComponentData>

)
