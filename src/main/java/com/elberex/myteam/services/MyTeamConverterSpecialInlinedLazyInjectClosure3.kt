/*
 * Fetches the DeadlineProvider from the application assembly each time this zero-argument factory
 * is invoked.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.DeadlineProvider

class MyTeamConverterSpecialInlinedLazyInjectClosure3 : () -> DeadlineProvider {

    override fun invoke(): DeadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
}
