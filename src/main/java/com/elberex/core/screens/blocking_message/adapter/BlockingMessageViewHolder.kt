/*
 * Binds one blocking message, taken from a ComponentData map keyed by component class, into a card
 * held in a bottom sheet. The constructor looks up the views once, gives both status labels a
 * string provider and sets the sheet's initial behaviour; refreshState then fills the image,
 * category label, counter, description and button on every bind. The item's one-based list
 * position is compared with the message count to decide whether this is the last message: that
 * result goes to the deeplink callback and picks which action the button sends after unblocking.
 */
package com.elberex.core.screens.blocking_message.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsHtmlHandlingNeeded
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.toHtml
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexButtonView
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BlockingMessageViewHolder(
        itemView: View,
        val clickListener: OnComponentClickListener,
        val deeplinkClickListener: OnDeeplinkClickListener,
) : ComponentHolder(itemView) {
    /**
     * Resolved once per holder from the application's assembly and reused on every bind for the
     * HTML path.
     */
    private val deepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

    private val status: StatusTextView = itemView.findViewById(R.id.status)
    private val countMessage: StatusTextView = itemView.findViewById(R.id.count_message)
    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val imageRatio: ViewGroup = itemView.findViewById(R.id.image_ratio)
    private val textMessage: TextView = itemView.findViewById(R.id.text_message)
    private val okButton: ElberexButtonView = itemView.findViewById(R.id.ok)

    private val bottomSHeet: ViewGroup = itemView.findViewById(R.id.bottom_sheet)

    init {
        status.setStringProvider(CommonResourcesStringProvider(itemView.context))
        countMessage.setStringProvider(CommonResourcesStringProvider(itemView.context))

        // The sheet opens expanded; with skipCollapsed set, hiding goes straight past the
        // collapsed state.
        LockBottomSheetBehavior.from(bottomSHeet).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            isHideable = true
            skipCollapsed = true
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // absoluteAdapterPosition is zero-based, so the first item gets 1; the value is captured
        // here and used later by the click lambdas.
        val position = absoluteAdapterPosition + 1
        // Without an IsNewCountComponent the count is 0, so the counter stays hidden and the
        // button ends with CLOSE_SCREEN.
        val count = (actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0

        // An image with no size hides the whole ratio container rather than leaving empty space.
        if ((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image?.hasAnySize() == true) {
            image.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
        } else {
            imageRatio.visibility = View.GONE
        }
        status.setStatus(StatusMaterial.NEW)
        status.text = (actualData.data[CategoryComponent::class.java] as? CategoryComponent)?.category

        // For position 2 and count 3 the counter is formatted from 2 and 3; a single message shows
        // no counter.
        if (count > 1) {
            countMessage.visibility = View.VISIBLE
            countMessage.setStatus(StatusMaterial.CHECKED_NOT_ACTIVE)
            countMessage.text = String.format(itemView.context.resources.getString(R.string.common_d_from_d_text), position, count)
        } else {
            countMessage.visibility = View.GONE
        }

        // Only the presence of the IsHtmlHandlingNeeded marker matters; a missing description
        // renders as an empty string on either path.
        if (actualData.data[IsHtmlHandlingNeeded::class.java] is IsHtmlHandlingNeeded) {
            deepLinkHandler.handle(textMessage, (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.toHtml() ?: "") {
                // The flag is true only on the last message, e.g. position 3 of count 3.
                deeplinkClickListener.onDeeplinkClick(actualData, position == count)
            }
        } else {
            textMessage.toMarkDown(
                    (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""
            ) {
                deeplinkClickListener.onDeeplinkClick(actualData, position == count)
            }
        }

        okButton.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // UNBLOCK_MESSAGE is always sent first; then position 2 of 3 sends NEXT_MESSAGE, while
        // position 3 of 3 sends CLOSE_SCREEN.
        okButton.setOnClickListener {
            clickListener.onComponentClick(actualData, "UNBLOCK_MESSAGE")
            if (position < count) {
                clickListener.onComponentClick(actualData, "NEXT_MESSAGE")
            } else {
                clickListener.onComponentClick(actualData, "CLOSE_SCREEN")
            }
        }
    }
}
