package com.elberex.authorization.screens.login

import com.elberex.authorization.ErrorHandler
import com.elberex.core.app.BaseApp

/**
 * Looks up the error handler from the application assembly; the result may be null.
 */
class CommonLoginPresenterSpecialInlinedLazyInjectClosure : () -> ErrorHandler? {
    override fun invoke(): ErrorHandler? {
        return BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    }
}
