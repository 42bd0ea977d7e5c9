/*
 * Binds one discover card: the constructor looks up the card's child views once and wires their
 * click handlers, and refreshState fills those views from whichever components the item carries.
 * Every click forwards the bound item plus an action string to the shared
 * OnComponentClickListener. Favorite and like clicks first fire a haptic pulse on the card. The
 * comments, new badge and duration views are hidden when their component is absent.
 */
package com.elberex.discover.screens.list

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.toBoolean
import com.elberex.discover.R
import io.noties.markwon.SpannableBuilder

class DiscoverComponentHolder(view: View, listener: OnComponentClickListener): ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val likes: TextView = view.findViewById(R.id.likes)
    private val views: TextView = view.findViewById(R.id.views)
    private val duration: StatusTextView = view.findViewById(R.id.duration)
    private val new: StatusTextView = view.findViewById(R.id.is_new)
    private val favorite: View = view.findViewById(R.id.favorite)
    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val comments: TextView = view.findViewById(R.id.comments)

    /**
     * Resolved once per holder from the application's assembly; used only by the favorite and like
     * handlers.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        duration.setStringProvider(CommonResourcesStringProvider(itemView.context))
        new.setStringProvider(CommonResourcesStringProvider(itemView.context))
        // The handlers read actualData when tapped, not when they are created, so a recycled
        // holder reports the item it is bound to at that moment.
        favorite.setOnClickListener {
            hapticsService.trigger(itemView)
            listener.onComponentClick(actualData, "on_favorite_click")
        }

        itemView.setOnClickListener { listener.onComponentClick(actualData, "on_item_click") }

        likes.setOnClickListener {
            hapticsService.trigger(itemView)
            listener.onComponentClick(actualData, "on_like_click")
        }

        comments.setOnClickListener { listener.onComponentClick(actualData, "on_comments_click") }
    }

    /**
     * Each component that is present overwrites its views, while the comments, new badge and
     * duration visibility are decided on every call whether or not their component exists.
     */
    override fun refreshState(actualData: ComponentData) {
        image.setImage(actualData[ImageComponent::class.java]?.image)
        title.text = actualData[TitleComponent::class.java]?.title
        favorite.isSelected = actualData.contains(IsFavoriteComponent)
        actualData[LikeComponent::class.java]?.also {
            likes.isSelected = it.liked.toBoolean()
            // A count of zero or less leaves the label with no text; 5 likes shows "5".
            likes.text = it.likes.takeIf { it > 0 }?.toString()
        }
        actualData[ViewsComponent::class.java]?.also {
            views.isSelected = it.viewed.toBoolean()
            views.text = it.views.toString()
        }
        // The comments label appears only for items with a comment count and is marked selected
        // when the item also has IsCommentedComponent.
        actualData[CommentsCountComponent::class.java]?.also {
            comments.visibility = View.VISIBLE
            comments.isSelected = actualData.contains(IsCommentedComponent)
            // Without a comment count, show the "discuss" text only when there are no new comments either
            val text = it.commentCount.takeIf { it > 0 }?.toString()
                    ?: (if (it.newCommentsCount != 0) null else string(R.string.common_discuss_text)) ?: ""
            // New comments are appended as a coloured suffix: 3 comments with 2 new gives "3 + 2",
            // 0 with 2 new gives just " + 2", and 0 with 0 new gives the discuss text with no
            // suffix.
            comments.text = SpannableBuilder(text).run {
                if (it.newCommentsCount > 0) this.append(" + ${it.newCommentsCount}", ForegroundColorSpan(color(R.color.notStarted))) else this
            }.spannableStringBuilder()
        } ?: run { comments.visibility = View.GONE }

        favorite.isSelected = actualData.contains(IsFavoriteComponent)
        // Both branches set visibility, so a recycled card does not keep the previous item's badge
        // or duration.
        new.visibility = if(actualData.contains(IsNewComponent)) View.VISIBLE else View.GONE
        actualData[TimeComponent::class.java]?.also { duration.text = it.time; duration.visibility = View.VISIBLE }
                ?: run { duration.visibility = View.GONE }
    }

}
