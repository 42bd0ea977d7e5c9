package com.elberex.tasks.screens.history_tasks

import com.elberex.screens.ScreenArguments

/**
 * The answer history tab takes no arguments of its own.
 */
class HistoryTasksArguments : ScreenArguments
