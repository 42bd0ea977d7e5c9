/*
 * Handles a suspend error callback by printing the throwable's stack trace.
 */
package com.elberex.learningprograms.screens.longread

internal class LongreadPresenterOnLongreadEndWatchingClosure : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
