/*
 * Singleton function object that marks a ComponentData with a type id component of 2 and adds
 * nothing else.
 */
package com.elberex.view.menu

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent

internal object DrawerMenuControllerSyncItemClosure : (ComponentData) -> Unit {
    override fun invoke(components: ComponentData) {
        with(components) {
            +TypeIdComponent(
                typeId = 2
            )
        }
    }
}
