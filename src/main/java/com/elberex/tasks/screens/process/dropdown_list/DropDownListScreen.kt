/*
 * Declares the dropdown list screen without an action bar. It takes its presenter, view and
 * interactor instances from the application's assembly, routes through TasksRouter and opens with
 * DropDownListArguments.
 */
package com.elberex.tasks.screens.process.dropdown_list

import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.tasks.TasksRouter

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class DropDownListScreen : Screen<TasksRouter, DropDownListPresenter, DropDownListView, DropDownListInteractor, DropDownListArguments>(
    BaseApp.getApplication().assembly.getInstance(DropDownListPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(DropDownListView::class.java),
    BaseApp.getApplication().assembly.getInstance(DropDownListInteractor::class.java)
)
