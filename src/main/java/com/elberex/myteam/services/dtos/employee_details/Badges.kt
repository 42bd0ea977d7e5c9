/*
 * Holds reward badges as an array, with optional categories.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.Category
import com.elberex.core.data.Reward

class Badges(
        val badges: Array<Reward>,
        val categories: Array<Category>?
)
