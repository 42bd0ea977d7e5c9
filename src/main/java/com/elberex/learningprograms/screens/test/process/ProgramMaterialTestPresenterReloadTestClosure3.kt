/*
 * Suspending error callback with an empty body; a Throwable passed to it is neither rethrown nor
 * reported.
 */
package com.elberex.learningprograms.screens.test.process

import kotlin.Unit

internal class ProgramMaterialTestPresenterReloadTestClosure3 : suspend (Throwable) -> Unit {
    // Errors are ignored
    override suspend fun invoke(exception: Throwable) {
    }
}
