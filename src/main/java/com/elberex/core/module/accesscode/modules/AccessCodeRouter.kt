/*
 * Opens the access code module on its single screen, AccessCodeScreen, as the root. Attempt and
 * expiry data are forwarded to that screen only when the module was started with arguments.
 */
package com.elberex.core.module.accesscode.modules

import com.elberex.common.modules.AccessModuleArguments
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreenArguments
import com.elberex.core.screens.BaseRouter
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

class AccessCodeRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>
) : BaseRouter(router) {

    override fun handleArguments(arguments: ModuleArguments?) {
        // Reads module.arguments, not the arguments parameter. When set, they must be
        // AccessModuleArguments or the cast throws.
        if(module.arguments != null) {
            val accessArguments = module.arguments as AccessModuleArguments
            setRoot(
                AccessCodeScreen::class.java,
                AccessCodeScreenArguments(accessArguments.attempts, accessArguments.expiresIn)
            )
        } else {
            // With no arguments the screen gets none, so its presenter skips both the normal and
            // the failed setup.
            setRoot(AccessCodeScreen::class.java)
        }
    }
}
