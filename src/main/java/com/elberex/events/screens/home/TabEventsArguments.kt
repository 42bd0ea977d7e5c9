/*
 * Screen arguments holding the tab to open and optional deeplink arguments for it.
 */
package com.elberex.events.screens.home

import com.elberex.screens.ScreenArguments

class TabEventsArguments(
    val tab: String,
    val deeplink: DeeplinkEventsArguments? = null
): ScreenArguments
