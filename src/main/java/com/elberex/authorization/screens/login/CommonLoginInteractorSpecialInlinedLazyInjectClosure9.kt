/*
 * Supplies a UserAccountManager through a no-argument function that, when invoked, resolves it
 * from the application-wide assembly.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccountManager

/**
 * As a Function0, it can be passed wherever a zero-argument factory of UserAccountManager is
 * expected.
 */
class CommonLoginInteractorSpecialInlinedLazyInjectClosure9 : Function0<UserAccountManager> {
    override operator fun invoke(): UserAccountManager {
        // Fresh assembly lookup on each call.
        return BaseApp.getApplication().getAssembly().getInstance(UserAccountManager::class.java)
    }
}
