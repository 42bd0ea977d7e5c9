/*
 * Describes the My Team module for a given id, supplying its icon resource and a localized default
 * title from string resources.
 */
package com.elberex.myteam

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription

class MyTeamModuleDescription(id: Int) : ElberexModuleDescription(id) {
    override fun getDrawable(): Int = R.drawable.ic_drawer_myteam

    override fun getDefaultTitle(context: Context): String = context.getString(R.string.myteam_section_name_label)
}
