/*
 * No-argument suspend callback that, when invoked, asks the held InfoCompoundRepository to
 * sendStatistics with the captured listener and args array.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.EmitListener

internal class InfoCompoundRepositoryUpdateSaveDataClosure2x2(
    private val repository: InfoCompoundRepository,
    private val listener: EmitListener<InfoDatabaseData>,
    private val args: Array<Any?>,
) : suspend () -> Unit {

    override suspend fun invoke() {
        repository.sendStatistics(listener, args)
    }
}
