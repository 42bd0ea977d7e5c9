/*
 * Fills a ComponentData that stands for a whole group of downloaded items. The entry is tagged
 * "download" and titled with a readable total size of the group's items. It also gets a delete-all
 * description and the item list itself, and all labels come from the interactor's string
 * providers.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.utils.FileSizeUtils

internal class DownloadsInteractorCreateDownloadedGroupClosure3x1(
    private val components: List<ComponentData>,
    private val interactor: DownloadsInteractor
): (ComponentData) -> Unit {

    /**
     * An item adds 0 to the sum if it has no DownloadableComponent or its downloadable or size is
     * null; for item sizes 2000, null and 500 the sum is 2500.
     */
    override fun invoke(interactable: ComponentData) {
        with(interactable) {
            +TypeStringComponent("download")
            // Total size of all downloaded items in the group
            val downloadablesSizeSum: Long = components.sumOf {
                (it.data[DownloadableComponent::class.java] as? DownloadableComponent)
                    ?.downloadable
                    ?.size
                    ?: 0L
            }
            // The unit names come from the interactor's string provider, so the suffix in the
            // title follows that list.
            val size = FileSizeUtils.readableFileSizeAdvertised(
                downloadablesSizeSum,
                interactor.stringProvider.sizeUnitList
            )
            +TitleComponent(
                interactor.profileStringProvider.getDownloaded() + " " + size
            )
            +DescriptionComponent(interactor.profileStringProvider.getDeleteAll())
            +ListComponent(components)
        }
    }
}
