package com.elberex.events

import com.elberex.modules.ModuleArguments

/**
 * аргументы для открытия модуля эвентов. Из вне модуля можно указать какая вкладка будет отркываться и тп
 */
class EventsModuleArguments(
    val id: Int? = 0,
    val isSkipHomeScreen: Boolean,
    val tab: String = EventsRouter.TAB_SCHEDULED
) : ModuleArguments
