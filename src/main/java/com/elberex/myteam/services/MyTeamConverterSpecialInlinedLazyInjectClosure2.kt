/*
 * Fetches the MyTeamStringProvider from the application assembly whenever this factory is invoked.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp

class MyTeamConverterSpecialInlinedLazyInjectClosure2 : () -> MyTeamStringProvider {

    override fun invoke(): MyTeamStringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
}
