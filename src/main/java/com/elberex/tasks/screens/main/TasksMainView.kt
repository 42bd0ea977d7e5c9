/*
 * A pager view whose only customization is its title, taken from the tasks section string
 * resource.
 */
package com.elberex.tasks.screens.main

import com.elberex.core.screens.PagerAndroidView
import com.elberex.tasks.R

public class TasksMainView : PagerAndroidView<TasksMainPresenter>() {

    override fun getTitle(): String = context.getString(
            R.string.tasks_section_title
    )

}
