/*
 * Callback that completes the held deferred with the received Locale so a waiting coroutine can
 * resume.
 */
package com.elberex.authorization.screens.splash

import kotlinx.coroutines.CompletableDeferred
import java.util.Locale

internal class SplashPresenterLoadDataClosure1x1(private val job: CompletableDeferred<Locale>) :
    Function1<Locale, Unit> {
    override fun invoke(it: Locale) {
        job.complete(it)
    }
}
