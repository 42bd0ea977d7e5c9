package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider

/**
 * Looks up ColorProvider from the application assembly each time it is called.
 */
class MyTeamConverterSpecialInlinedLazyInjectClosure : () -> Any? {

    override fun invoke(): Any? = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
}
