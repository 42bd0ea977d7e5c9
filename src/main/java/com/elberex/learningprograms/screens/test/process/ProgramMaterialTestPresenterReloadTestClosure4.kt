package com.elberex.learningprograms.screens.test.process

import kotlin.Unit

/**
 * Reload completion handler with no effect.
 */
internal class ProgramMaterialTestPresenterReloadTestClosure4 : suspend () -> Unit {
    // Nothing to do on completion
    override suspend fun invoke() {
    }
}
