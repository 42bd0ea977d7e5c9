package com.elberex.tasks.screens.tasks

import com.elberex.screens.ScreenArguments

/**
 * The tasks tab takes no arguments of its own.
 */
class TasksArguments : ScreenArguments
