/*
 * Supplies the rating module's default title from a string resource and its drawer icon for the
 * module with the given id.
 */
package com.elberex.rating

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription

class RatingModuleDescription(id: Int) : ElberexModuleDescription(id) {

    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.achievements_section_name_label)
    }

    override fun getDrawable(): Int = R.drawable.ic_drawer_rating
}
