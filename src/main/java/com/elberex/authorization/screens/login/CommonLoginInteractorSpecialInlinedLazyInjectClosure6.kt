package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.ProfileDataProvider

/**
 * Resolves ProfileDataProvider from the application assembly each time invoked; it is never null.
 */
internal class CommonLoginInteractorSpecialInlinedLazyInjectClosure6 : Function0<ProfileDataProvider> {
    override operator fun invoke(): ProfileDataProvider {
        return BaseApp.getApplication().getAssembly().getInstance(ProfileDataProvider::class.java)
    }
}
