/*
 * Suspend function object that ignores its coroutine scope and returns the controller's getItems
 * result as component data.
 */
package com.elberex.view.menu

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class DrawerMenuControllerClosure4x1(
    private val controller: DrawerMenuController
) : suspend (CoroutineScope) -> List<ComponentData> {
    override suspend fun invoke(scope: CoroutineScope): List<ComponentData> {
        return controller.getItems()
    }
}
