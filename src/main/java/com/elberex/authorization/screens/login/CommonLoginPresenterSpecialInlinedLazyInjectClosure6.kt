/*
 * Looks up the locale interactor in the application assembly each time it is invoked.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.services.LocaleInteractor

class CommonLoginPresenterSpecialInlinedLazyInjectClosure6 : () -> LocaleInteractor {
    override fun invoke(): LocaleInteractor {
        // No value is cached.
        return BaseApp.getApplication().assembly.getInstance(LocaleInteractor::class.java)
    }
}
