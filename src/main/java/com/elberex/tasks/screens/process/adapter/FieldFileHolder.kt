/*
 * Binds one file-attachment field of a process form to a reused row view and turns taps on the row
 * into add or replace requests. The constructor builds the row through the view DSL, and the
 * fields look up its child views once. refreshState then repaints them from the ComponentData
 * components each time it is called. UserInputComponent decides between the filled and the empty
 * look. IsErrorComponent together with IsFileErrorComponent choose between a red file error and
 * the separate status frame, and a tap reports the action and drops the file error flag.
 */
package com.elberex.tasks.screens.process.adapter

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsFileErrorComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.utils.FileUtils
import com.elberex.core.gone
import com.elberex.core.isImage
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame

class FieldFileHolder(parent: ViewGroup, componentClickListener: OnComponentClickListener, isTablet: Boolean) : CommonFieldHolder(
    parent.frame(FieldFileHolderClosure(isTablet, parent))
) {

    /**
     * Used only to read the extension of an image's origin URL when the field type is not "image".
     */
    private val stringProvider: TasksStringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val bottomContainer: ViewGroup = itemView.findViewById(R.id.bottom_container)
    private val hint: TextView = bottomContainer.findViewById(R.id.title_caption)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val topContainer = itemView.findViewById<LinearLayout>(R.id.text_top_container)
    /**
     * Both the top and the bottom container hold a view with id title_caption, so each lookup is
     * scoped to its own container to reach the right one.
     */
    private val titleFile: TextView = topContainer.findViewById(R.id.title_caption)
    private val fileName: TextView = topContainer.findViewById(R.id.title)
    private val line: TextView = itemView.findViewById(R.id.line)
    private val statusFrame = itemView.findViewById<View>(DslR.id.status)
    private val contentLayout = itemView.findViewById<ViewGroup>(DslR.idLayout.contentLayout)

    init {
        // A null or empty input means no file has been chosen yet, so the tap asks to add one; any
        // non-empty input asks to replace it. actualData is read at tap time, so the choice
        // follows the latest bound data.
        itemView.setOnClickListener {
            val input = actualData.data[UserInputComponent::class.java] as? UserInputComponent
            when {
                input?.input.isNullOrEmpty() -> componentClickListener.onComponentClick(actualData,
                    "action_add_file")
                else -> componentClickListener.onComponentClick(actualData,
                    "action_replace_file")
            }
            // Runs after the callback, removing the file error flag so the red state no longer
            // applies once the user acts on the field.
            clearError()
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // A fresh LayoutTransition animates the visibility changes made below inside
        // contentLayout.
        contentLayout.layoutTransition = LayoutTransition()
        // Colors, text style, visibility and tint are reset first because rows are reused. The
        // branches below only override what differs, and without this reset a previous error or
        // filled state would carry over to the next bind.
        titleFile.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
        hint.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
        line.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.divider))
        title.text = getTitle()
        TextViewCompat.setTextAppearance(titleFile, R.style.Title)
        fileName.visibility = View.GONE
        hint.text = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        titleFile.text =
            string(if ((actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "image") R.string.common_image_placeholder else R.string.common_file_placeholder)
        titleFile.maxLines = 1
        ImageViewCompat.setImageTintList(image, null)
        val input = (actualData.data[UserInputComponent::class.java] as? UserInputComponent)?.input.orEmpty()
        // A file error needs both flags, while a general error is any error without the file flag,
        // so at most one of the two is true. Example: IsErrorComponent alone gives hasGeneralError
        // true and hasFileError false.
        val hasFileError = hasErrors(actualData) && actualData.contains(IsFileErrorComponent)
        val hasGeneralError = hasErrors(actualData).takeIf { it } != null && !actualData.contains(IsFileErrorComponent)
        input.takeIf {
            it.isNotEmpty()
        }?.let {
            fileName.visibility = View.VISIBLE
            fileName.maxLines = 1
            fileName.text = FileUtils.getName(it)
            // An "image" field with an ImageComponent shows that image directly; otherwise the
            // origin URL's extension decides. Example: a non-image field with no ImageComponent
            // gets an empty link and falls through to the document icon whatever the extension
            // check returns.
            val image = (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image
            val component = actualData.data[TypeStringComponent::class.java] as? TypeStringComponent
            if (component?.type == "image" && image != null) {
                image.let { im ->
                    this.image.setImage(im)
                }
            } else {
                val link = image?.origin?.url ?: ""
                val extension = stringProvider.getExtensionFromPath(link)
                if (image != null && extension.isImage) this.image.setImage(image)
                else this.image.setImage(R.drawable.ic_material_document_bg_light)
            }
            TextViewCompat.setTextAppearance(titleFile, R.style.Caption)
        } ?: run {
            // Empty input: no file name, an add-file icon tinted through a color state list, and
            // the larger Title style for the placeholder caption.
            fileName.visibility = View.GONE
            image.setImage(R.drawable.ic_add_file)
            ImageViewCompat.setImageTintList(image, ContextCompat.getColorStateList(itemView.context, R.color.selector_file_color))
            TextViewCompat.setTextAppearance(titleFile, R.style.Title)
        }

        // The selected state is what a state-list tint can react to, so the icon is marked only
        // when the error concerns the file.
        image.isSelected = hasFileError

        if (hasFileError) {
            // Re-applied because the filled branch may have switched the caption to the smaller
            // Caption style.
            TextViewCompat.setTextAppearance(titleFile, R.style.Title)
            titleFile.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            hint.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            line.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.wrong))
        }

        // The status frame is shown only for errors that are not about the file itself
        if (hasGeneralError) statusFrame.visible()
        else statusFrame.gone()
    }

    private fun hasErrors(actualData: ComponentData): Boolean {
        return actualData.contains(IsErrorComponent)
    }

    override fun clearError() {
        // Only the file-specific flag is removed here; the rest of the error clearing is left to
        // the superclass.
        actualData -= IsFileErrorComponent
        super.clearError()
    }
}
