/*
 * Wraps a suspend error callback around an EmitListener. Any Throwable it receives is passed
 * unchanged to the listener's onError, so a failure while getting sub-categories reaches the
 * listener.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener
import com.elberex.info.data.local.InfoCategory

/**
 * Обрабатывает ошибку при получении подкатегорий
 * @param listener для передачи ошибки
 */
internal class MaterialsInteractorGetSubCategoriesClosure(
        private val listener: EmitListener<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        listener.onError(e)
    }
}
