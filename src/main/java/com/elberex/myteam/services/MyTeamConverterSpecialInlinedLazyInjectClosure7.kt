package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.formatters.TimeFormatter

/**
 * Looks up TimeFormatter from the application assembly each call.
 */
class MyTeamConverterSpecialInlinedLazyInjectClosure7 : () -> Any? {
    override fun invoke(): Any? = BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
}
