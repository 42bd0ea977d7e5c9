/*
 * Function object whose every call fetches the ToolbarController instance from the application's
 * assembly and returns it.
 */
package com.elberex.view.menu

import com.elberex.core.app.BaseApp
import com.elberex.screens.android.view.ToolbarController

class DrawerMenuControllerSpecialInlinedLazyInjectClosure2 : () -> ToolbarController {
    override fun invoke(): ToolbarController {
        return BaseApp
            .getApplication()
            .assembly
            .getInstance(
                ToolbarController::class.java
            )
    }
}
