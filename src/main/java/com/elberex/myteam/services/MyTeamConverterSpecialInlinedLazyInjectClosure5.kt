/*
 * Fetches the ContentIconProvider from the application assembly each time this zero-argument
 * factory is invoked.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider

class MyTeamConverterSpecialInlinedLazyInjectClosure5 : () -> ContentIconProvider {

    override fun invoke(): ContentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
}
