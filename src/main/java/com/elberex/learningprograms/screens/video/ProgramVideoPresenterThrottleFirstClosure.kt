/*
 * Runs the wrapped function at once, then suspends for skipMs, so the coroutine running it stays
 * busy through that window.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ProgramVideoPresenterThrottleFirstClosure(
    private val destinationFunction: () -> Unit,
    private val skipMs: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        destinationFunction()
        delay(skipMs)
    }
}
