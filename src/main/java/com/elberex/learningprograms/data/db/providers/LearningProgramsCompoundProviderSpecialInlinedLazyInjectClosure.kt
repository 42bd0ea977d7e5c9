/*
 * Each call looks up a MaterialScormStatisticProvider from the application's assembly and returns
 * it typed only as Any.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.app.BaseApp

class LearningProgramsCompoundProviderSpecialInlinedLazyInjectClosure : () -> Any {

    override fun invoke(): Any {
        return BaseApp.getApplication().assembly.getInstance(MaterialScormStatisticProvider::class.java)
    }

}
