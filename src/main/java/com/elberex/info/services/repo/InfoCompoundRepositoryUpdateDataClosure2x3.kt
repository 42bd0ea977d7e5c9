/*
 * Turns an EmitListener into a no-argument suspend callback that signals the listener's
 * onCompleted when invoked.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.EmitListener

internal class InfoCompoundRepositoryUpdateDataClosure2x3(
    private val listener: EmitListener<InfoDatabaseData>,
) : suspend () -> Unit {

    override suspend fun invoke() {
        listener.onCompleted()
    }
}
