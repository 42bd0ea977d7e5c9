package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamDeadlineDictionary

/**
 * Looks up MyTeamDeadlineDictionary from the application assembly on every call.
 */
class MyTeamConverterSpecialInlinedLazyInjectClosure4 : () -> Any? {

    override fun invoke(): Any? = BaseApp.getApplication().assembly.getInstance(MyTeamDeadlineDictionary::class.java)
}
