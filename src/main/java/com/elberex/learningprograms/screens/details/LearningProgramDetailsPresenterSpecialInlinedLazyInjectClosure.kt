/*
 * Resolves a WebUrlFormatter from the application assembly each time it is invoked, exposed as a
 * no-argument function.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.parser.WebUrlFormatter

class LearningProgramDetailsPresenterSpecialInlinedLazyInjectClosure : () -> WebUrlFormatter {

    override fun invoke(): WebUrlFormatter {
        return BaseApp.getApplication().assembly.getInstance(WebUrlFormatter::class.java)
    }

}
