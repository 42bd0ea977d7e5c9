/*
 * Shows one preview image. On tap it reports the ImagePreview to the listener, with the selected
 * flag set to whether the image has finished loading.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.View

import com.elberex.certification.R
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.view.ElberexImageProgressComponentView

internal class ImagePreviewViewHolder(view: View, listener: SelectionListener<Item>) :
    AnswersViewHolder<Item>(view) {

    private val image: ElberexImageProgressComponentView = view.findViewById(R.id.preview_image)

    init {
        image.setOnClickListener {
            actualItem?.run {
                listener.onSelect(
                    this, absoluteAdapterPosition,
                    image.isImageLoaded()
                )
            }
            // A tap on an image that has not loaded also retries loading it from the same source.
            if (!image.isImageLoaded()) {
                image.setImage((actualItem as ImagePreview).image)
            }
        }
    }

    override fun update(item: Item) {
        (item as? ImagePreview)?.run {
            this@ImagePreviewViewHolder.image.setImage(this.image)
        }
    }
}
