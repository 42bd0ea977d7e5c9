package com.elberex.authorization.screens.login

import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp

/**
 * Fetches user verification storage from the application assembly; returns null if nothing is
 * registered.
 */
class CommonLoginPresenterSpecialInlinedLazyInjectClosure3 : () -> UserVerificationStorage? {
    override fun invoke(): UserVerificationStorage? {
        return BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    }
}
