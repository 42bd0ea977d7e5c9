/*
 * Fetches the MyTeamDeadlineDictionary from the application assembly each time this zero-argument
 * factory is invoked.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamDeadlineDictionary

class MyTeamConverterSpecialInlinedLazyInjectClosure4 : () -> MyTeamDeadlineDictionary {

    override fun invoke(): MyTeamDeadlineDictionary = BaseApp.getApplication().assembly.getInstance(MyTeamDeadlineDictionary::class.java)
}
