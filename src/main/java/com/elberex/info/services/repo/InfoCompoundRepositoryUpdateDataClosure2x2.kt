/*
 * Adapts an EmitListener into a suspend (InfoDatabaseData, Source) callback, passing each call's
 * data and source unchanged to the listener's onSuccess.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

internal class InfoCompoundRepositoryUpdateDataClosure2x2(
    private val listener: EmitListener<InfoDatabaseData>,
) : suspend (InfoDatabaseData, Source) -> Unit {

    override suspend fun invoke(data: InfoDatabaseData, source: Source) {
        listener.onSuccess(data, source)
    }
}
