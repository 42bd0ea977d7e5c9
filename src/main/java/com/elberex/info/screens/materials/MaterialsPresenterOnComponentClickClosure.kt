/*
 * Suspend handler for a tap on a list item, run with a coroutine scope. Download-related arguments
 * are routed by the item's download status to a matching presenter action, then return early. Any
 * other tap either opens the detail screen or, when the item has a link component, fetches the
 * external link off the main thread, clears the new flag, records the view and opens the link.
 * Only non-download taps reach the tablet selection update at the end.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.info.data.local.InfoMaterial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MaterialsPresenterOnComponentClickClosure(
    private val argument: String?,
    private val presenter: MaterialsPresenter,
    private val item: ComponentData
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Both arguments share one path, so a download button tap and the download dialog action
        // act the same way.
        if (argument == "download_click" || argument == "action_download_dialog") {
            // When the presenter reports that the tap was handled by its dialog logic, the
            // status-based routing below is skipped.
            if (presenter.dialogsBtnActions(item)) return
            // An item without a download status component ends the handler with no action.
            val status: String = (item.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status
                    ?: return
            // A status that matches none of these strings does nothing, and the handler still
            // returns below.
            when (status) {
                "paused" -> {
                    presenter.onResumeDownload(item)
                }

                "downloading" -> {
                    presenter.onPauseDownload(item)
                }

                "in_queue" -> {
                    presenter.onRemoveFromQueueDownload(item)
                }

                "none" -> {
                    presenter.onDownloadClick(item)
                }

                "need_update" -> {
                    presenter.onUpdateClick(item)
                }

                "download" -> {
                    presenter.onRemoveDownload(item)
                }

                "error_no_space" -> {
                    presenter.onErrorNoSpace(item)
                }

                "error_network" -> {
                    presenter.onErrorDownload(item)
                }
            }
            // Download actions do not change the selection
            return
        } else {
            val linkComponent = item.get<LinkUseTokenComponent>()
            if (linkComponent == null) {
                presenter.analitycService.sendMaterialOpenEvent()
                // An item without an id component is opened with id -1.
                val id = item.get<IdComponent>()?.id ?: -1
                presenter.router.startMaterialDetailsScreen(
                    presenter.arguments.categoryId,
                    id,
                    presenter.materials,
                    presenter.view.getOffset(),
                    listOf()
                )
            } else {
                try {
                    // The link is fetched on the IO dispatcher, and the result is then used back
                    // in the calling context.
                    val link = withContext(Dispatchers.IO) {
                        return@withContext presenter.interactor.getExternalLink(
                            linkComponent.url,
                            linkComponent.useTokenIntegration
                        )
                    }
                    // This runs only after the link fetch succeeds, so a failed fetch leaves the
                    // new flag on the item.
                    item -= IsNewComponent
                    val id = item.get<IdComponent?>()
                    id?.let {
                        withContext(Dispatchers.IO) {
                            presenter.interactor.updateIsNew(it.id)
                            val material =
                                item.get<ItemComponent?>()?.value as? InfoMaterial
                            material?.statistic?.let {
                                // A view date of 0 is treated as never viewed, so the view date is
                                // written only on the first open.
                                if (it.viewDate == 0) {
                                    presenter.interactor.updateViewDate(material.id)
                                }
                            }
                        }
                    }
                    presenter.router.openLink(link)
                } catch (throwable: Throwable) {
                    presenter.view.showNoNetworkToast()
                }
            }
        }
        if (presenter.isTablet) {
            presenter.view.setSelected(item)
        }
    }

}
