package com.elberex.authorization.screens.login

import com.elberex.authorization.ErrorHandler
import com.elberex.core.app.BaseApp

/**
 * Looks up the error handler from the application assembly; it is never null.
 */
class CommonLoginPresenterSpecialInlinedLazyInjectClosure : () -> ErrorHandler {
    override fun invoke(): ErrorHandler {
        return BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    }
}
