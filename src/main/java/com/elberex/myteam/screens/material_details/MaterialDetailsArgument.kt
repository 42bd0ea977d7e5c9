/*
 * Identifies a material by id and content type, together with a manager id.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.screens.ScreenArguments

class MaterialDetailsArgument(
        val id: Int,
        val contentType: String,
        val managerId: Int
) : ScreenArguments
