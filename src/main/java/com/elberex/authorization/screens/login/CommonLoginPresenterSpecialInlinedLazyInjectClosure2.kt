package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage

/**
 * Resolves blocking message storage from the application assembly on each call.
 */
class CommonLoginPresenterSpecialInlinedLazyInjectClosure2 : () -> BlockingMessageDataStorage {
    override fun invoke(): BlockingMessageDataStorage {
        return BaseApp.getApplication().assembly.getInstance(
            BlockingMessageDataStorage::class.java
        )
    }
}
