/*
 * Binds a selectable image answer. Tapping the picture reports its ImagePreview, while tapping the
 * select control toggles the ImageAnswer and reports the new state. As a Glide listener it hides
 * the select controls and zoom icon while the image loads and shows them again on success.
 * Selection styling comes from applyViewState on the select view and is copied onto the image and
 * the overlay.
 */
package com.elberex.certification.widgets.answers.mcq

import android.graphics.drawable.Drawable
import android.view.View

import com.elberex.certification.R
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.view.ElberexImageProgressComponentView

internal class ImageViewHolder(
    view: View, listener: SelectionListener<Item>,
    private val isQuestionCorrect: Boolean
) : AnswersViewHolder<Item>(view), ElberexImageComponentView.GlideListener {

    private val image: ElberexImageProgressComponentView = view.findViewById(R.id.image)
    private val select: View = view.findViewById(R.id.select)
    private val selectImage: View = view.findViewById(R.id.select_image)
    private val zoomIcon: View = view.findViewById(R.id.btn_lupa)

    init {
        image.addListener(this)

        image.setOnClickListener {
            val item = actualItem
            if (item is ImageAnswer) {
                val imagePreview = item.imagePreview
                // The preview, not the answer, is passed on, with the loaded flag as the selected
                // value; an image that has not loaded is then requested again.
                listener.onSelect(imagePreview, absoluteAdapterPosition, image.isImageLoaded())
                if (!image.isImageLoaded()) {
                    image.setImage(imagePreview.image)
                }
            }
        }

        select.setOnClickListener {
            actualItem?.run {
                (actualItem as ImageAnswer).setSelected(!isSelected)
                listener.onSelect(this, absoluteAdapterPosition, !isSelected)
            }
        }
    }

    override fun update(item: Item) {
        (item as? ImageAnswer)?.run {
            isSelected = this@ImageViewHolder.isSelected
            image.setImage(this.imagePreview.image)

            applyViewState(select, isQuestionCorrect)

            image.isSelected = select.isSelected

            // The overlay is dimmed to 60% opacity unless the select view ended up selected, and
            // it copies the select view's activated and enabled states.
            selectImage.alpha = if (select.isSelected) 1.0f else 0.6f
            selectImage.isSelected = select.isSelected
            selectImage.isActivated = select.isActivated
            selectImage.isEnabled = select.isEnabled
        }
    }

    override fun onStart() {
        select.visibility = View.GONE
        selectImage.visibility = View.GONE
        zoomIcon.visibility = View.GONE
    }

    override fun onSuccess(drawable: Drawable) {
        select.visibility = View.VISIBLE
        selectImage.visibility = View.VISIBLE
        zoomIcon.visibility = View.VISIBLE
    }

    override fun onError(placeholder: Drawable?) {

    }

}
