package com.elberex.authorization.screens.login

import com.elberex.authorization.AuthStringProivder
import com.elberex.core.app.BaseApp

/**
 * Looks up AuthStringProivder through the application assembly per invocation.
 */
class CommonLoginInteractorSpecialInlinedLazyInjectClosure8 : Function0<AuthStringProivder> {
    override operator fun invoke(): AuthStringProivder {
        return BaseApp.getApplication().getAssembly().getInstance(AuthStringProivder::class.java)
    }
}
