/*
 * Binds one material list row from a ComponentData whose data map is keyed by component class. On
 * each refresh it looks up the image, title, description, favorite, new-badge and download
 * components, and shows, hides or updates views depending on which ones are present. Row taps and
 * download taps go to the shared OnComponentClickListener, each tagged with its own action string.
 * Favorite taps go to OnFavoriteClick along with the adapter position. The listeners set in init
 * read the holder's actualData when the tap happens, so they act on whatever data was bound most
 * recently.
 */
package com.elberex.info.screens.materials.holders

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ProgressDescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.visible
import com.elberex.info.R
import com.elberex.info.screens.materials.adapters.OnFavoriteClick

class MaterialComponentHolder(
    itemView: View,
    private val clickListener: OnComponentClickListener,
    private val favoriteListener: OnFavoriteClick
) : ComponentExpandableHolder(itemView) {

    /**
     * These action strings are passed to onComponentClick so the listener can tell a row tap from
     * a download tap on the same item.
     */
    companion object {
        const val ACTION_MATERIAL_CLICK = "material_click"
        const val ACTION_DOWNLOAD_CLICK = "download_click"
    }

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: StatusTextView = itemView.findViewById(R.id.description)
    private val badgeIsNew: TextView = itemView.findViewById(R.id.is_new)
    private val favoriteIcon: AppCompatImageView = itemView.findViewById(R.id.favorite)
    private val downloadProgressView: DownloadProgressView = itemView.findViewById(R.id.download_progress)
    private val downloadView: View = itemView.findViewById(R.id.download_view)
    /**
     * Resolved once per holder from the application's assembly; in this class it is used only to
     * give haptic feedback on favorite taps.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        val stringProvider = CommonResourcesStringProvider(itemView.context)
        description.setStringProvider(stringProvider)
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData as ComponentData, ACTION_MATERIAL_CLICK)
        }
        favoriteIcon.setOnClickListener {
            // Nothing happens, not even haptics, when the bound data is not a ComponentData.
            val data = actualData as? ComponentData ?: return@setOnClickListener
            hapticsService.trigger(itemView)
            favoriteListener.onFavoriteClick(
                data = data,
                position = absoluteAdapterPosition
            )
        }
        // The indicator starts in the not-downloaded state with size 0, and keeps that state until
        // a refresh with a recognized download status changes it.
        downloadProgressView.setState(DownloadProgressView.State.NEED_DOWNLOAD, size = 0)
        downloadView.setOnClickListener {
            clickListener.onComponentClick(actualData as ComponentData, ACTION_DOWNLOAD_CLICK)
        }
    }

    override fun refreshStateComponent(actualData: ComponentData) {
        // A missing image component passes null to setImage.
        val imageData = actualData.data[ImageComponent::class.java] as? ImageComponent
        image.setImage(imageData?.image)

        val titleData = actualData.data[TitleComponent::class.java] as? TitleComponent
        // Without a TitleComponent the title keeps its previous text.
        titleData?.let {
            title.text = it.title
        }

        val progressDescriptionComponent =
            actualData.data[ProgressDescriptionComponent::class.java] as? ProgressDescriptionComponent
        // A ProgressDescriptionComponent takes priority over a plain DescriptionComponent. In
        // either branch a null description hides the view; otherwise the text is rendered through
        // toSimpleMarkDown before the view is shown.
        if (progressDescriptionComponent != null) {
            val progressDescription = (
                actualData.data[ProgressDescriptionComponent::class.java]
                    as? ProgressDescriptionComponent
                )?.description

            description.visibility = if (progressDescription == null) {
                View.GONE
            } else {
                description.toSimpleMarkDown(progressDescription)
                View.VISIBLE
            }
        } else {
            val descriptionText =
                (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            description.visibility = if (descriptionText == null) {
                View.GONE
            } else {
                description.toSimpleMarkDown(descriptionText)
                View.VISIBLE
            }
        }

        // This listener is set again on every bind so the click reports the data from this
        // refresh. It passes no action string, unlike the row and download listeners.
        description.setOnClickListener {
            clickListener.onComponentClick(actualData)
        }

        val favoriteData = actualData.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent
        // The star is selected whenever an IsFavoriteComponent is present, whatever that component
        // contains.
        favoriteIcon.isSelected = favoriteData != null

        badgeIsNew.text = string(R.string.common_is_new_status_flag_badge)
        val newComponent = actualData.data[IsNewComponent::class.java] as? IsNewComponent
        // The badge text is reset on each bind, but the badge is shown only when an IsNewComponent
        // is present.
        badgeIsNew.visibility = if (newComponent != null) View.VISIBLE else View.GONE

        val downloadStatus = (
            actualData.data[DownloadStatusStringComponent::class.java] as?
                DownloadStatusStringComponent
            )?.status
        val progressComponent = actualData.data[ProgressComponent::class.java] as? ProgressComponent
        val downloadableComponent = actualData.data[DownloadableComponent::class.java] as? DownloadableComponent
        // Download controls appear only for items with a DownloadableComponent. The status string
        // then chooses both the progress state and the description's status marker. A null or
        // unrecognized status leaves both exactly as the previous bind set them.
        if (downloadableComponent != null) {
            downloadView.visible()
            when (downloadStatus) {
                "none" -> {
                    downloadProgressView.setState(
                        DownloadProgressView.State.NEED_DOWNLOAD,
                        size = 0
                    )
                    description.setStatus(StatusMaterial.NONE)
                }
                "download" -> {
                    // Downloaded items are drawn as complete by passing current 100 with size 0.
                    downloadProgressView.setState(
                        DownloadProgressView.State.DOWNLOADED,
                        current = 100,
                        size = 0
                    )
                    description.setStatus(StatusMaterial.NONE)
                }
                "in_queue" -> {
                    downloadProgressView.setState(DownloadProgressView.State.IN_QUEUE)
                    description.setStatus(StatusMaterial.NONE)
                }
                "downloading" -> {
                    // Progress is read from the ProgressComponent: for example, count 40 and max
                    // 2048 give current 40 and size 2048L. A missing component gives 0 and 0L.
                    downloadProgressView.setState(
                        DownloadProgressView.State.DOWNLOADING,
                        current = progressComponent?.count?.toInt() ?: 0,
                        size = progressComponent?.max?.toLong() ?: 0L
                    )
                    description.setStatus(StatusMaterial.PASSED)
                }
                "paused" -> {
                    downloadProgressView.setState(
                        DownloadProgressView.State.PAUSED,
                        current = progressComponent?.count?.toInt() ?: 0,
                        size = progressComponent?.max?.toLong() ?: 0L
                    )
                    description.setStatus(StatusMaterial.PASSED)
                }
                "need_update" -> {
                    downloadProgressView.setState(
                        DownloadProgressView.State.UPDATE,
                        current = 0
                    )
                    description.setStatus(StatusMaterial.PASSED)
                    // This runs after the description branch above, so it prefixes the text
                    // already set there. The result is the file size formatted by
                    // readableFileSize, then ", ", then that text, and a missing IsFileComponent
                    // is formatted as 0. The text is changed even when the description view was
                    // hidden.
                    description.text =
                        FileSizeUtils.readableFileSize(
                            (actualData.data[IsFileComponent::class.java] as? IsFileComponent)?.size
                                ?: 0L
                        ) + ", " + description.text
                }
                "error_no_space" -> {
                    // Running out of space gets its own indicator state, while the description
                    // marker is the same failure status used for network errors.
                    downloadProgressView.setState(DownloadProgressView.State.ERROR_NO_SPACE)
                    description.setStatus(StatusMaterial.FAILURE)
                }
                "error_network" -> {
                    downloadProgressView.setState(DownloadProgressView.State.ERROR)
                    description.setStatus(StatusMaterial.FAILURE)
                }
            }
        } else {
            downloadView.gone()
        }
    }

    /**
     * Removes opening paragraph tags and turns closing tags into line breaks, so
     * "<p>a</p><p>b</p>" becomes "a<br>b<br>".
     */
    private fun trimLines(source: String) =
        source.replace("<p>", "").replace("</p>", "<br>")
}
