/*
 * Supplier that resolves the LocaleInteractor from the application's assembly anew each time it
 * runs.
 */
package com.elberex.authorization.screens.splash

import com.elberex.core.app.BaseApp
import com.elberex.core.services.LocaleInteractor

class SplashPresenterSpecialInlinedLazyInjectClosure4 : Function0<LocaleInteractor> {
    override fun invoke(): LocaleInteractor {
        return BaseApp.getApplication().assembly.getInstance(LocaleInteractor::class.java)
    }
}
