package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage

class CommonLoginInteractorSpecialInlinedLazyInjectClosure7 : Function0<UserStorage> {
    override operator fun invoke(): UserStorage {
        // Fetches UserStorage from the global assembly on every call.
        return BaseApp.getApplication().getAssembly().getInstance(UserStorage::class.java)
    }
}
