/*
 * Suspend function object that refreshes one module's new-item count in a ComponentData, using the
 * controller's menuItemProvider.
 */
package com.elberex.view.menu

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewCountComponent
import kotlinx.coroutines.CoroutineScope

internal class DrawerMenuControllerUpdateNewCountClosure1x1x1(
    private val components: ComponentData,
    private val controller: DrawerMenuController,
    private val moduleId: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope is unused, and += adds a fresh IsNewCountComponent.
        components += IsNewCountComponent(
            count = controller.menuItemProvider.getNewCount(
                moduleId = moduleId
            )
        )
    }
}
