/*
 * Wraps an EmitListener as a suspend function of InfoDatabaseData and Source; every call hands
 * both arguments straight to onSuccess, with no mapping.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

internal class InfoCompoundRepositoryUpdateSaveDataClosure2x1(
    private val listener: EmitListener<InfoDatabaseData>,
) : suspend (InfoDatabaseData, Source) -> Unit {

    override suspend fun invoke(data: InfoDatabaseData, source: Source) {
        listener.onSuccess(data, source)
    }
}
