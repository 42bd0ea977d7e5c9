/*
 * Fills a ComponentData for one download from a Download bean, then has the interactor update its
 * progress. The entry gets title, id, module, downloadable, type, a 0-of-100 starting progress,
 * file size, image or fallback icon, the bean itself and its status. An interactive marker is
 * added only when the downloadable is an InfoDownloadable flagged as interactive.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsInteractiveComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.beans.Download
import com.elberex.info.data.downloadable.InfoDownloadable

internal class DownloadsInteractorGetDownloadsClosure3x1(
    private val download: Download,
    private val interactor: DownloadsInteractor
): (ComponentData) -> Unit{

    override fun invoke(interactable: ComponentData) {
        // The module title is empty when the manager returns no configuration for the module id,
        // and the file size is 0 when the downloadable or its size is null. An image with no size
        // at all counts as unusable.
        with(interactable) {
            +TitleComponent(download.name)
            +IdComponent(download.entityId)
            +ModuleComponent(
                download.moduleId,
                interactor.manager.getModuleConfiguration(download.moduleId)?.title ?: ""
            )
            +DownloadableComponent(download.downloadable)
            // A null downloadable or any other downloadable type skips the marker, because the
            // safe cast gives null and null == true is false.
            if ((download.downloadable as? InfoDownloadable)?.isInteractive == true) {
                +IsInteractiveComponent
            }
            +TypeStringComponent(download.entityType)
            +ProgressComponent(0f, 100f)
            +IsFileComponent(download.downloadable?.size ?: 0L)
            // Fall back to the entity type icon when there is no usable image
            download.image
                ?.takeIf { it.hasAnySize() }
                ?.let { +ImageComponent(it) }
                ?: run {
                    +ImageErrorComponent(interactor.iconProvider.getIcon(download.entityType))
                }
            +ItemComponent(download)
            +DownloadStatusStringComponent(download.status)
        }
        // This runs after the with block, so the progress update receives the fully filled entry
        // rather than a partial one.
        interactor.updateDownloadProgress(interactable)
    }

}
