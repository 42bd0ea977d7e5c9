/*
 * Module arguments that carry a screen router state into a module.
 */
package com.elberex.screens.android.module

import com.elberex.modules.ModuleArguments
import com.elberex.screens.routing.ScreenRouterState

internal class ScreenRouterStateModuleArguments(
    val state: ScreenRouterState
) : ModuleArguments
