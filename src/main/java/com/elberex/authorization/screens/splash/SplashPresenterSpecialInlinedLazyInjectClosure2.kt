/*
 * Supplier that fetches the ApiEnvironmentHashProvider from the application assembly on each call.
 * It holds no reference to the result between calls.
 */
package com.elberex.authorization.screens.splash

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ApiEnvironmentHashProvider

class SplashPresenterSpecialInlinedLazyInjectClosure2 : Function0<ApiEnvironmentHashProvider> {
    override fun invoke(): ApiEnvironmentHashProvider {
        return BaseApp.getApplication().assembly.getInstance(
            ApiEnvironmentHashProvider::class.java
        )
    }
}
