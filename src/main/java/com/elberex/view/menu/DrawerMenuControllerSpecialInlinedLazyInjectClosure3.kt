/*
 * Function object that resolves the IsNewMenuProvider from the application's assembly on each
 * invocation.
 */
package com.elberex.view.menu

import com.elberex.core.app.BaseApp
import com.elberex.core.navigation.menu.IsNewMenuProvider

class DrawerMenuControllerSpecialInlinedLazyInjectClosure3 : () -> IsNewMenuProvider {
    override fun invoke(): IsNewMenuProvider {
        return BaseApp.getApplication().assembly.getInstance(IsNewMenuProvider::class.java)
    }
}
