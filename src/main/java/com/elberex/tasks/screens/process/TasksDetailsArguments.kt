package com.elberex.tasks.screens.process

import com.elberex.screens.ScreenArguments

/**
 * Arguments of the task screen: the id of the task to fill.
 */
class TasksDetailsArguments(val id: Int) : ScreenArguments
