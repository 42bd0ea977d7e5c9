/*
 * Error callback that prints the Throwable's stack trace and leaves the view unchanged.
 */
package com.elberex.learningprograms.screens.main

internal class LearningProgramsPresenterOnClickSeeAllClosure1x3 : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
