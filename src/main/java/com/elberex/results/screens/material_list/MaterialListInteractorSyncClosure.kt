package com.elberex.results.screens.material_list

import com.elberex.core.services.synchronization.EmptyUpdateListener

/**
 * Вызывает onComplete после завершения синхронизации, как успешного, так и с ошибкой
 */
class MaterialListInteractorSyncClosure internal constructor(private val onComplete: () -> Unit) : EmptyUpdateListener() {
    override fun onEndUpdate() {
        // The base handler runs first, so onComplete fires after it.
        super.onEndUpdate()
        onComplete()
    }

    override fun onError(exception: Exception?) {
        // Errors also finish the wait, so the caller never hangs on a failed sync.
        super.onError(exception)
        onComplete()
    }
}
