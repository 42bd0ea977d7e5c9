/*
 * Error handler that only prints the throwable's stack trace.
 */
package com.elberex.profile.screens.downloads

internal class DownloadsPresenterOnCancelAllClickClosure1x2 : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
    }

}
