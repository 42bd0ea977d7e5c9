package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener
import com.elberex.info.data.local.InfoCategory

/**
 * Действия при завершении работы получения подкатегорий
 * @param listener для сообщения о завершении
 */
internal class MaterialsInteractorGetSubCategoriesClosure3(
        private val listener: EmitListener<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>
) : suspend () -> Unit {

    /**
     * Tells the listener that loading subcategories has finished.
     */
    override suspend fun invoke() {
        listener.onCompleted()
    }
}
