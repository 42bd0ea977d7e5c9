/*
 * Looks up the ColorProvider from the application assembly on every call, as a zero-argument
 * factory.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider

class MyTeamConverterSpecialInlinedLazyInjectClosure : () -> ColorProvider {

    override fun invoke(): ColorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
}
