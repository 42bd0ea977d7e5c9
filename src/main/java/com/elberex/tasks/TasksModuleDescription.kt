/*
 * Describes the tasks module for a given id by supplying its drawer icon and a localized default
 * title.
 */
package com.elberex.tasks

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription

class TasksModuleDescription(id: Int) : ElberexModuleDescription(id) {

    override fun getDefaultTitle(context: Context): String =
        context.getString(R.string.tasks_section_title)

    override fun getDrawable(): Int = R.drawable.ic_drawer_tasks
}
