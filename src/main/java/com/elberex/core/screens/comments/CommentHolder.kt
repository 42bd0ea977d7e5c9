/*
 * Binds one comment row from a ComponentData map, where each optional component, looked up by its
 * Java class, drives one part of the row: author header, message text, date and the quoted parent
 * reply. refreshState does all the binding and may run many times on the same holder, so most view
 * states are set on every call. A long press, when the options listener allows it, selects the
 * comment and opens a reply and copy popup. Taps on the quote and on links, and new comments, are
 * reported to the two listeners.
 */
package com.elberex.core.screens.comments

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsParentDeletedComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.ParentDescriptionComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.drawable
import com.elberex.core.toMarkDownWithLinks
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.CustomPopupMenuBuilder

class CommentHolder(
    view: View,
    private val clickListener: OnComponentClickListener,
    private val onSelectedCommentListener: OnSelectedCommentListener,
    val commentOptionsListener: CommentOptionsListener
) : ComponentHolder(view) {

    /**
     * Image and name are used only through safe calls below, so a layout lacking either view still
     * binds.
     */
    private val image = view.findViewById<ElberexImageComponentView>(R.id.image)
    private val name = view.findViewById<TextView>(R.id.name)
    private val message = view.findViewById<TextView>(R.id.message)
    private val content = view.findViewById<View>(R.id.content)

    private val answerLayout = view.findViewById<ViewGroup>(R.id.answer_layout)
    private val answerName = view.findViewById<TextView>(R.id.answer_name)
    private val answerText = view.findViewById<TextView>(R.id.answer_text)
    private val answerIndicator = view.findViewById<View>(R.id.answer_indicator)

    private val date = view.findViewById<TextView>(R.id.date)
    private val deepLinkHandler: DeepLinkHandler =
        BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

    /**
     * Shared by the message and content views, it reads the holder's current actualData at press
     * time and marks it selected first. It then anchors the popup on the pressed view and returns
     * true to consume the press.
     */
    private val longClickListener = View.OnLongClickListener { view ->
        onSelectedCommentListener.onCommentSelected(actualData)
        CustomPopupMenuBuilder().setAnchorView(view)
            .addItem(R.drawable.ic_replay, R.string.messages_reply_button) {
                commentOptionsListener.onClickReply()
            }
                .addItem(R.drawable.ic_copy, R.string.common_copy_button) {
                    commentOptionsListener.onClickCopy()
                }
            .build(itemView.context)
            .show()
        true
    }

    override fun refreshState(actualData: ComponentData) {
        // When options are unavailable, no long-click listener is set here.
        if (commentOptionsListener.isAvailableOptions()) {
            message.setOnLongClickListener(longClickListener)
            content.setOnLongClickListener(longClickListener)
        }

        // The quote tap passes the data given to this bind call to onAnswerClick.
        answerLayout.setOnClickListener {
            onSelectedCommentListener.onAnswerClick(actualData)
        }

        // Two checks produce four color schemes: whether the parent is deleted, and whether the
        // TypeStringComponent type equals "self". A missing type component counts as not self.
        // Deleted parents use disabled and medium-emphasis colors, while the others use surface,
        // secondary and high-emphasis colors, and the Light variants go with "self".
        if(actualData.contains(IsParentDeletedComponent)) {
            val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
            if (type == "self") {
                answerIndicator.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(itemView.context, R.color.disabledLight)
                )
                answerName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.mediumEmphasisLight
                    )
                )

                answerText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.mediumEmphasisLight
                    )
                )
            } else {
                answerIndicator.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(itemView.context, R.color.disabled)
                )
                answerName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.mediumEmphasis
                    )
                )

                answerText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.mediumEmphasis
                    )
                )

                // Only the non-self branches recolor the author name, using the same emphasis as
                // the quote text.
                name?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.mediumEmphasis
                    )
                )
            }
        } else {
            val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
            if (type == "self") {
                answerIndicator.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(itemView.context, R.color.surface)
                )
                answerName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.highEmphasisLight
                    )
                )

                answerText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.highEmphasisLight
                    )
                )
            } else {
                answerIndicator.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(itemView.context, R.color.secondary)
                )
                answerName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.secondary
                    )
                )

                answerText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.highEmphasis
                    )
                )

                name?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.highEmphasis
                    )
                )
            }
        }

        // The placeholder comes from the drawable resource of ImageErrorComponent, or is null when
        // that component is absent, and it is set before the image itself.
        image?.let {
            val errorDrawable =
                (actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)
                    ?.drawableRes
            it.setPlaceholder(errorDrawable?.let { res -> drawable(res) })
            it.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
            // Only header comments show the author name and avatar. Other rows hide both and clear
            // the name text, so an earlier name does not linger.
            if (actualData.contains(IsHeaderComponent)) {
                name?.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
                name?.visibility = View.VISIBLE
                image.visibility = View.VISIBLE
            } else {
                name?.text = null
                name?.visibility = View.GONE
                image.visibility = View.GONE
            }
        }

        // Merely having an IsNewComponent makes every bind report the row to clickListener as a
        // plain click, with no tag.
        if ((actualData.data[IsNewComponent::class.java] as? IsNewComponent) != null) {
            clickListener.onComponentClick(actualData)
        }

        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let {
            // The description is rendered as markdown with links, and a tap on a link reports the
            // row with the "link_click" tag. Layout is requested again after the text changes.
            // Without a description, the message view keeps its current text.
            message.toMarkDownWithLinks(it) {
                clickListener.onComponentClick(actualData, "link_click")
            }
            message.requestLayout()
        }
        // A missing date component sets the text to null, which clears the date.
        date.text =
            (actualData.data[StringDateComponent::class.java] as? StringDateComponent)?.date

        val parentData = actualData.data[ParentDataComponent::class.java] as? ParentDataComponent
        // The quote block is visible only when a ParentDataComponent is present. Its name, and its
        // text below, are replaced only when non-null, and otherwise the previous values stay.
        answerLayout.visibility = if (parentData != null) View.VISIBLE else View.GONE
        parentData?.parentName?.let {
            answerName.text = it
        }

        (actualData.data[ParentDescriptionComponent::class.java] as? ParentDescriptionComponent)?.parentDescription?.let {
            answerText.text = it
        }
    }
}
