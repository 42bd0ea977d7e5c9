package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AuthAnalyticService

/**
 * Resolves the auth analytics service from the application assembly; it is never null.
 */
class CommonLoginPresenterSpecialInlinedLazyInjectClosure5 : () -> AuthAnalyticService {
    override fun invoke(): AuthAnalyticService {
        return BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    }
}
