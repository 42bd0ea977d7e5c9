/*
 * Arguments naming a dropdown by its id and title.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.screens.ScreenArguments

class FormDropDownArguments(
        val id: Int,
        val title: String
) : ScreenArguments
