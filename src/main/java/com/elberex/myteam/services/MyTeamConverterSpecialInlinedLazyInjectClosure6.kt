/*
 * Fetches the UserIconProvider from the application assembly each time this zero-argument factory
 * is invoked.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.UserIconProvider

class MyTeamConverterSpecialInlinedLazyInjectClosure6 : () -> UserIconProvider {

    override fun invoke(): UserIconProvider = BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)
}
