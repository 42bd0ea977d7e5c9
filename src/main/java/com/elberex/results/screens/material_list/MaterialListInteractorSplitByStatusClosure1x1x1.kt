/*
 * Fills a ComponentData with one block for a single status, appended through unary plus in a fixed
 * order: a status marker, then a title, then the items as a list. The status, the interactor's
 * string provider and the items are captured at construction, and invoke only writes into the data
 * it is handed.
 */
package com.elberex.results.screens.material_list

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent

internal class MaterialListInteractorSplitByStatusClosure1x1x1(
        private val status: StatusMaterial,
        private val interactor: MaterialListInteractor,
        private val items: List<ComponentData>
) : Function1<ComponentData, Unit> {
    override fun invoke(data: ComponentData) {
        with(data) {
            +StatusComponent(status)
            +TitleComponent(
                    when (status) {
                        StatusMaterial.SUCCESS -> interactor.stringProvider.getPassedString(items.size)
                        StatusMaterial.FAILURE -> interactor.stringProvider.getFailedString(items.size)
                        else -> interactor.stringProvider.getNotPassedString(items.size)
                    }
            )
            +ListComponent(items)
        }
    }
}
