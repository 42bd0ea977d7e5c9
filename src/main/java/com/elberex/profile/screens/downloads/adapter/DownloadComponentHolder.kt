/*
 * Binds one download entry to its row: a title, a status-tinted description, an image and a
 * download progress control, each read from an optional component of the entry's ComponentData.
 * The constructor wires two click handlers that pass the holder's actualData to the shared
 * listener. refreshState rewrites the views from new data, and every component lookup may return
 * null, so each view is handled on its own.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.visible

class DownloadComponentHolder(view: View, clickListener: OnComponentClickListener) :
    ComponentHolder(view) {
    /**
     * Each lookup asserts non-null, so inflating this holder with a layout that lacks any of these
     * ids throws at construction; image and image_wide come from the core R, the rest from the
     * profile R.
     */
    private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)!!
    private val imageWide = itemView.findViewById<ElberexImageComponentView>(R.id.image_wide)!!
    private val imageWideBack = itemView.findViewById<CardView>(com.elberex.profile.R.id.image_wide_back)!!
    private val title = itemView.findViewById<TextView>(com.elberex.profile.R.id.title)!!
    private val description = itemView.findViewById<StatusTextView>(com.elberex.profile.R.id.description)!!
    private val download = itemView.findViewById<DownloadProgressView>(com.elberex.profile.R.id.download)!!
    private val downloadContainer = itemView.findViewById<View>(com.elberex.profile.R.id.download_container)!!

    init {
        // Tapping the download control sends the entry with no action name, while tapping the rest
        // of the row sends "action_go_to_details"; both handlers read actualData when clicked, so
        // they act on whatever entry is bound then.
        downloadContainer.setOnClickListener {
            val componentData = actualData as ComponentData
            clickListener.onComponentClick(componentData)
        }
        itemView.setOnClickListener {
            val componentData = actualData as ComponentData
            clickListener.onComponentClick(componentData, "action_go_to_details")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // A missing title component sets the text to null, which clears it; the description's
        // status comes from the first status material only, and an empty or absent list leaves the
        // status untouched.
        title.text = (actualData.getData<TitleComponent>())?.title
        (actualData.getData<StatusComponent>())?.statusMaterials?.takeIf { it.isNotEmpty() }?.let { statusMaterials ->
            description.setStatus(statusMaterials.first())
        }
        description.text = (actualData.getData<DescriptionComponent>())?.description

        val image = actualData.getData<ImageComponent>()
        if (image != null) {
            val type = (actualData.getData<TypeStringComponent>())?.type
            // "info" items use the small image, all others the wide one
            if (type == "info") {
                this.image.visible()
                this.image.setImage(image.image)
                imageWideBack.gone()
                // Casting null to Image? picks the Image overload of setImage rather than the
                // resource-id one used below, clearing the wide image while its card is hidden.
                imageWide.setImage(null as com.elberex.commonresources.data.api.Image?)
            } else {
                imageWideBack.visible()
                imageWide.setImage(image.image)
                this.image.gone()
            }
        } else {
            // Without an image both views are shown: the wide one is filled with the backgr color
            // resource, and the small one shows the error drawable when an ImageErrorComponent
            // supplies one.
            imageWideBack.visible()
            imageWide.setImage(com.elberex.profile.R.color.backgr)
            this.image.visible()
            (actualData.getData<ImageErrorComponent>())?.drawableRes?.let { image ->
                this.image.setImage(image)
            }
        }

        (actualData.getData<DownloadStatusStringComponent>())?.status?.let { status ->
            val actualProgress = actualData.getData<ProgressComponent>()?.count?.toInt() ?: 0
            // The status string picks the control's state, and unknown strings fall back to
            // NEED_DOWNLOAD; missing progress becomes 0, so a "downloading" entry with no
            // ProgressComponent is drawn at 0, and with no status component setState is not called
            // at all.
            download.setState(
                when (status) {
                    "in_queue" -> DownloadProgressView.State.IN_QUEUE
                    "error_network" -> DownloadProgressView.State.ERROR
                    "error_no_space" -> DownloadProgressView.State.ERROR_NO_SPACE
                    "downloading" -> DownloadProgressView.State.DOWNLOADING
                    "paused" -> DownloadProgressView.State.PAUSED
                    "download" -> DownloadProgressView.State.DOWNLOADED
                    "need_update" -> DownloadProgressView.State.UPDATE
                    "deleted" -> DownloadProgressView.State.DOWNLOADED
                    else -> DownloadProgressView.State.NEED_DOWNLOAD
                }, actualProgress
            )
        }
    }
}
