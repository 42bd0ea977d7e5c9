/*
 * Describes the results module for the app's module list, taking its default title from the
 * section title string resource and its icon from the drawer results drawable.
 */
package com.elberex.results

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription

class ResultsModuleDescription(id: Int) : ElberexModuleDescription(id) {
    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.myresults_section_title)
    }

    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_results
    }
}
