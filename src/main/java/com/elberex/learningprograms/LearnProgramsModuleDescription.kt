/*
 * Supplies the learning-programs module's default title and drawer icon from resources, for the
 * module id given to the base description.
 */
package com.elberex.learningprograms

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.learning_programs.R

class LearnProgramsModuleDescription(id: Int) : ElberexModuleDescription(id) {
    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.lj_learning_journeys_title_text)
    }

    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_learning_programs
    }
}
