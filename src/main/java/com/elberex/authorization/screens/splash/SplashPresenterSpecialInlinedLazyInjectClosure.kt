/*
 * Supplier that looks up the AuthAnalyticService in the application's assembly every time it is
 * invoked, keeping no copy itself.
 */
package com.elberex.authorization.screens.splash

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AuthAnalyticService

class SplashPresenterSpecialInlinedLazyInjectClosure :
    Function0<AuthAnalyticService> {
    override fun invoke(): AuthAnalyticService {
        return BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    }
}
