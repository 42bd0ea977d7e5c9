/*
 * Binds one chat message card from a ComponentData map keyed by component class, filling the
 * attachment image, date, markdown description, sender name and avatar, tag chips, and the comment
 * and like counters. Click listeners are set once in init and send the holder's current actualData
 * to the outer listener with an argument such as "image", "comment" or "like". Tag chips send the
 * tag's own data instead. refreshState reads its parameter, but the two private update helpers
 * read the inherited actualData property, so they show whatever that property holds when they run.
 */
package com.elberex.message_chat.screens.messages

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.inflate
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.toBoolean
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.message_chat.R
import com.google.android.flexbox.FlexboxLayout

class MessageComponentViewHolder(
    view: View,
    val listener: OnComponentClickListener
) :
    ComponentHolder(view),
    OnComponentClickListener {
    /**
     * Resolved once per holder from the application assembly and used only by the like click, to
     * give tactile feedback on the tapped view.
     */
    private val hapticsService: HapticsService = BaseApp.getApplication().assembly.getInstance(
        HapticsService::class.java
    )

    /**
     * This is the clickable container whose visibility is toggled; the image view inside it is
     * never hidden on its own.
     */
    private val imageLayout = view.findViewById<View>(R.id.image_layout)
    private val image = view.findViewById<ElberexImageComponentView>(
        R.id.image
    )
    /**
     * This view shows the StringDateComponent's date, not a user description.
     */
    private val date = view.findViewById<TextView>(R.id.user_description)
    private val description = view.findViewById<TextView>(R.id.description)
    private val comments = view.findViewById<TextView>(R.id.comments)
    private val likes = view.findViewById<TextView>(R.id.likes)
    private val userTitle = view.findViewById<TextView>(R.id.user_title)
    private val userImage = view.findViewById<ElberexImageComponentView>(R.id.user_image)
    private val tagsList = view.findViewById<FlexboxLayout>(R.id.card_tags_list)

    /**
     * The listeners read actualData at click time, so a recycled holder reports the item it
     * currently shows, not the one it held when created.
     */
    init {
        imageLayout.setOnClickListener {
            listener.onComponentClick(actualData, "image")
        }
        comments.setOnClickListener {
            listener.onComponentClick(actualData, "comment")
        }
        likes.setOnClickListener {
            listener.onComponentClick(actualData, "like")
            // Redraws the like counter from the LikeComponent right after notifying the listener,
            // so a change the listener makes synchronously to that component shows at once.
            updateLikesField()
            hapticsService.trigger(it)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val imageComponent = actualData.data[ImageComponent::class.java] as? ImageComponent
        val icImage = imageComponent?.image
        // The attachment container is shown only when an ImageComponent with a non-null image
        // exists; otherwise it is collapsed, which also hides any image left from an earlier
        // binding.
        if (imageComponent?.image != null && icImage != null) {
            imageLayout.visibility = View.VISIBLE
            image.setImage(icImage)
        } else {
            imageLayout.visibility = View.GONE
        }
        // A missing StringDateComponent sets null, which clears the text.
        date.text = (actualData.data[StringDateComponent::class.java] as? StringDateComponent)?.date

        // A missing description is rendered as empty markdown rather than leaving old text.
        description.toMarkDown((actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)
            ?.description ?: "")

        val titleComponentText = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // A missing or empty title falls back to the administrator sender label.
        if (titleComponentText.isNullOrEmpty()) {
            userTitle.text = itemView.resources
                .getText(R.string.messages_sender_administrator_text)
        } else {
            userTitle.text = titleComponentText
        }

        val image =
            (actualData.data[ImageMultipleComponent::class.java] as? ImageMultipleComponent)
                ?.image
        // The avatar uses the message image only if it has at least one size; otherwise the
        // bundled support avatar drawable is shown.
        if (image?.hasAnySize() == true) {
            userImage.setImage(image)
        } else {
            userImage.setImage(R.drawable.sh_support_avatar)
        }
        // Both helpers read the inherited actualData property, not the refreshState parameter.
        updateCommentsField()
        updateLikesField()
        val tags =
            (actualData.data[TagListComponent::class.java] as? TagListComponent)
                ?.tags
        // A null or empty tag list hides the flexbox. Otherwise old chips are removed first, so
        // chips from a recycled binding do not pile up.
        if (tags.isNullOrEmpty()) {
            tagsList.gone()
        } else {
            tagsList.removeAllViews()
            (actualData.data[TagListComponent::class.java] as? TagListComponent)
                ?.tags
                ?.forEach { tag ->
                    val tagLayout = tagsList.inflate(R.layout.item_tag)
                    tagLayout.setOnClickListener {
                        // A chip click sends the tag's ComponentData, not the message's.
                        listener.onComponentClick(tag, "on_card_tag_click")
                    }
                    (tag.data[TitleComponent::class.java] as? TitleComponent)?.let {
                        // A tag without a TitleComponent keeps the item_tag layout's default text.
                        tagLayout
                            .findViewById<TextView>(R.id.tags_title)
                            .text = it.title
                    }
                    tagsList.addView(tagLayout)
                }
            // Made visible again because an earlier binding may have hidden the flexbox.
            tagsList.visible()
        }
    }

    /**
     * The counter appears only when IsAllowCommentingComponent is present, and its selected state
     * follows IsCommentedComponent. A count above zero shows a number, with new comments colored
     * notStarted. A count of zero shows the discuss prompt.
     */
    private fun updateCommentsField() {
        // Reset to GONE first, so a recycled holder does not stay visible for an item that
        // disallows commenting.
        comments.visibility = View.GONE
        if (actualData.contains(IsAllowCommentingComponent)) {
            comments.visibility = View.VISIBLE
            val isCommented = actualData.contains(IsCommentedComponent)
            // A missing CommentsCountComponent counts as zero total and zero new comments.
            val commentsCount =
                (actualData.data[CommentsCountComponent::class.java] as? CommentsCountComponent)
                    ?.commentCount ?: 0
            val newCommentsCount = (
                actualData.data[CommentsCountComponent::class.java]
                    as? CommentsCountComponent
                )
                ?.newCommentsCount ?: 0
            comments.isSelected = isCommented
            if (commentsCount > 0) {
                comments.text = if (newCommentsCount > 0) {
                    var coloredText: SpannableString

                    // When every comment is new, the whole text is colored; a count of 3 with 3
                    // new gives "+ 3".
                    if (commentsCount == newCommentsCount) {
                        coloredText =
                            SpannableString(String.format("+ %d", newCommentsCount))
                        coloredText.setSpan(
                            ForegroundColorSpan(
                                itemView
                                    .context
                                    .color(
                                        R.color.notStarted
                                    )
                            ),
                            0,
                            coloredText.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        // With a count of 5 and 2 new, this gives "3 + 2". The span runs from
                        // index 1 (the length of "5") to the end, so " + 2" is colored.
                        coloredText =
                            SpannableString(
                                String.format(
                                    "%d + %d",
                                    commentsCount - newCommentsCount,
                                    newCommentsCount
                                )
                            )
                        coloredText.setSpan(
                            ForegroundColorSpan(
                                itemView
                                    .context
                                    .color(
                                        R.color.notStarted
                                    )
                            ),
                            commentsCount.toString().length,
                            coloredText.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    coloredText
                } else {
                    // No new comments gives the plain total, for example "5".
                    commentsCount.toString()
                }
            } else {
                // A zero total shows the discuss prompt instead of "0".
                comments.text = itemView.resources.getString(R.string.messages_discuss_text)
            }
        }
    }

    /**
     * A missing LikeComponent counts as not liked with zero likes. A liked card turns selected and
     * takes the wrong color; otherwise it takes mediumEmphasis.
     */
    private fun updateLikesField() {
        val isLiked =
            (actualData.data[LikeComponent::class.java] as? LikeComponent)
                ?.liked?.toBoolean() ?: false
        val likesCount = (actualData.data[LikeComponent::class.java] as? LikeComponent)
            ?.likes ?: 0
        likes.isSelected = isLiked
        likes.setTextColor(
            itemView.context
                .color(
                    if (isLiked) R.color.wrong else R.color.mediumEmphasis
                )
        )
        // Zero likes leaves the text blank, so only the selected or icon state remains visible.
        likes.text = if (likesCount > 0) likesCount.toString() else ""
    }

    /**
     * Only "tag_click" is forwarded, re-labelled as "on_card_tag_click"; any other argument is
     * ignored.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            "tag_click" -> listener.onComponentClick(item, "on_card_tag_click")
        }
    }
}
