/*
 * Binds one list row to a ComponentData by looking up optional components on it: the title, the
 * description, the image with an error-drawable fallback, a "new" badge, and either a download
 * control or a navigation arrow. The constructor finds the child views, sets up both click
 * handlers and a starting download state, and refreshState then fills them from whatever data
 * arrives. Text fields are hidden when they end up empty. A status string picks the
 * DownloadProgressView state, and some statuses also recolour the description's StatusMaterial.
 */
package com.elberex.info.screens.main.holders

import android.view.View
import android.widget.TextView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.info.R

internal class CategoryHolder(itemView: View, clickListener: OnComponentClickListener) : ComponentHolder(itemView) {
    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: StatusTextView = itemView.findViewById(R.id.description)
    private val badge: TextView = itemView.findViewById(R.id.is_new)
    private val downloadProgressView: DownloadProgressView = itemView.findViewById(R.id.download_progress)
    private val downloadView: View = itemView.findViewById(R.id.download_view)
    private val arrow: View = itemView.findViewById(R.id.arrow)

    init {
        this.description.setStringProvider(CommonResourcesStringProvider(itemView.context))
        itemView.setOnClickListener { clickListener.onComponentClick(this.actualData, "argument_item_click") }
        // This is the download control's state before any data is bound; a status of "none" resets
        // it to the same values later.
        downloadProgressView.setState(DownloadProgressView.State.NEED_DOWNLOAD, 0, 0)
        downloadView.setOnClickListener {
            clickListener.onComponentClick(actualData)
        }
    }

    /**
     * Null data returns at once and leaves every view showing whatever was bound before.
     */
    override fun refreshState(actualData: ComponentData?) {
        actualData?.let {
            val titleComponent: TitleComponent? = actualData.getComponent(TitleComponent::class.java)
            title.text = titleComponent?.title

            val descriptionComponent: DescriptionComponent? = actualData.getComponent(DescriptionComponent::class.java)
            description.text = descriptionComponent?.description
            // The status is reset to ASSIGNED on every bind; only the downloading, paused, error
            // and need_update branches below replace it.
            description.setStatus(StatusMaterial.ASSIGNED)

            val imageComponent: ImageComponent? = actualData.getComponent(ImageComponent::class.java)
            // A present image wins; otherwise the error drawable is used, and if neither component
            // exists the image view keeps its earlier content.
            imageComponent?.image?.let {
                image.setImage(it)
            } ?: run {
                val imageErrorComponent: ImageErrorComponent? =
                    actualData.getComponent(ImageErrorComponent::class.java)
                imageErrorComponent?.let {
                    image.setImage(imageErrorComponent.drawableRes)
                }
            }

            val isNewCount: IsNewCountComponent? = actualData.getComponent(IsNewCountComponent::class.java)
            // A missing IsNewCountComponent counts as 0, which leaves the badge to the
            // IsNewComponent check or clears it.
            val count: Int = isNewCount?.count ?: 0

            // Above 99 the capped resource string is shown even when IsNewComponent is present.
            // With count 150 the capped text is shown; with 5 and IsNewComponent the flag text is
            // shown; with 5 and no flag it shows "5"; with 0 and no flag the badge is cleared.
            if (count > 99) {
                badge.text = string(R.string.common_is_new_99)
            } else {
                val isNew: IsNewComponent? = actualData.getComponent(IsNewComponent::class.java)

                if (isNew != null) {
                    badge.text = string(R.string.common_is_new_status_flag_badge)
                } else if (count > 0) {
                    badge.text = count.toString()
                } else {
                    badge.text = null
                }
            }

            // Visibility follows the text just set, so a null title or description from a missing
            // component hides that view.
            badge.visibility = if (badge.text.isEmpty()) View.GONE else View.VISIBLE
            title.visibility = if (title.text.isEmpty()) View.GONE else View.VISIBLE
            description.visibility = if (description.text.isEmpty()) View.GONE else View.VISIBLE

            val status: String? = actualData.getComponent(DownloadStatusStringComponent::class.java)?.status
            // A missing ProgressComponent gives 0. toInt() truncates, so 42.7 is shown as 42.
            val progress: Float = actualData.getComponent(ProgressComponent::class.java)?.count
                    ?: 0f

            val apiFileComponent: ApiFileComponent? = actualData.getComponent(ApiFileComponent::class.java)
            // The download control replaces the arrow only when the data has both an
            // ApiFileComponent and a DownloadableComponent; either one alone shows the arrow.
            if (apiFileComponent != null) {
                val downloadableComponent = actualData.getComponent(DownloadableComponent::class.java)
                if (downloadableComponent != null) {

                    visible(downloadView)
                    gone(arrow)

                    // A null status or one not listed here matches no branch, so the progress view
                    // keeps the state it already had.
                    when (status) {
                        "in_queue" -> {
                            downloadProgressView.setState(DownloadProgressView.State.IN_QUEUE)
                        }
                        "download" -> {
                            // The "download" status maps to the DOWNLOADED state with a full 100
                            // progress.
                            downloadProgressView.setState(DownloadProgressView.State.DOWNLOADED, 100, 0)
                        }
                        "downloading" -> {
                            downloadProgressView.setState(DownloadProgressView.State.DOWNLOADING, progress.toInt(), 0)
                            description.setStatus(StatusMaterial.PASSED)

                        }
                        "error_network" -> {
                            downloadProgressView.setState(DownloadProgressView.State.ERROR)
                            description.setStatus(StatusMaterial.FAILURE)

                        }
                        "paused" -> {
                            downloadProgressView.setState(DownloadProgressView.State.PAUSED, progress.toInt(), 0)
                            description.setStatus(StatusMaterial.PASSED)
                        }
                        "error_no_space" -> {
                            downloadProgressView.setState(DownloadProgressView.State.ERROR_NO_SPACE)
                            description.setStatus(StatusMaterial.FAILURE)
                        }
                        "none" -> {
                            downloadProgressView.setState(DownloadProgressView.State.NEED_DOWNLOAD, 0, 0)
                        }
                        "need_update" -> {
                            downloadProgressView.setState(DownloadProgressView.State.UPDATE)
                            description.setStatus(StatusMaterial.PASSED)
                        }
                    }

                } else {
                    gone(downloadView)
                    visible(arrow)
                }
            } else {
                visible(arrow)
                gone(downloadView)
            }


        }
    }
}
