/*
 * Suspend callback taking InfoUpdatesData and a Source; it ignores the source and hands the data,
 * together with the captured listener and args, to the repository's updateData.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

internal class InfoCompoundRepositoryUpdatedAtDataClosure2x1(
    private val repository: InfoCompoundRepository,
    private val listener: EmitListener<InfoDatabaseData>,
    private val args: Array<Any?>,
) : suspend (InfoUpdatesData, Source) -> Unit {

    override suspend fun invoke(data: InfoUpdatesData, source: Source) {
        repository.updateData(data, listener, args)
    }
}
