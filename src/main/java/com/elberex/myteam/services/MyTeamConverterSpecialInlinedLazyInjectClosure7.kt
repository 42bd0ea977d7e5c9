/*
 * Fetches the TimeFormatter from the application assembly each time this zero-argument factory is
 * invoked.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.formatters.TimeFormatter

class MyTeamConverterSpecialInlinedLazyInjectClosure7 : () -> TimeFormatter {
    override fun invoke(): TimeFormatter = BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
}
