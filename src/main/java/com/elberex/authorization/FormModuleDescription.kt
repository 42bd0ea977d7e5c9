/*
 * Describes the form module by its id, giving it the survey icon and a localized default title.
 */
package com.elberex.authorization

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription

class FormModuleDescription(id: Int) : ElberexModuleDescription(id) {
    override fun getDrawable(): Int = R.drawable.survey

    override fun getDefaultTitle(context: Context) =
        context.getString(R.string.auth_form_screen_title_text)
}
