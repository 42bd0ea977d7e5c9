package com.elberex.authorization.screens.login

import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp

/**
 * Fetches user verification storage from the application assembly; it is never null.
 */
class CommonLoginPresenterSpecialInlinedLazyInjectClosure3 : () -> UserVerificationStorage {
    override fun invoke(): UserVerificationStorage {
        return BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    }
}
