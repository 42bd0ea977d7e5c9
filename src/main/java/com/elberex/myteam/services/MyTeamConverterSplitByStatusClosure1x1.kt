/*
 * Fills a ComponentData as one status group: the status itself, a title for that status that
 * includes the group's item count, and the grouped items as a list.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent

internal class MyTeamConverterSplitByStatusClosure1x1(
    private val status: StatusMaterial,
    private val statusStringProvider: MyTeamConverter.StatusStringProvider,
    private val items: List<ComponentData>
) :
    (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData): Unit = with(componentData) {
        +StatusComponent(status)
        // The item count feeds the title text; e.g. with MyTeamMaterialsStatusStringProvider,
        // SUCCESS and 3 items yields its passed string for 3.
        val title = statusStringProvider.getStatusName(status, items.size)
        +TitleComponent(title)
        +ListComponent(items)
    }
}
