/*
 * Drives a list screen of component-based items and their tags. Clicks reach onComponentClick and
 * are dispatched by their argument string to handlers. These handlers check connectivity, change
 * the item in place, refresh it in the view and persist the change through the interactor in a
 * coroutine. Arguments matching no handler go to the listener given to setListener. Filtering runs
 * the same filter functions over the argument items and the lazily built tag list, then pushes
 * both to the view. Analytics events go through a service taken from the application assembly.
 */
package com.elberex.discover.screens.list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.toBoolean
import com.elberex.core.toInt
import com.elberex.core.toggle
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.screens.pager.ComponentClickListenerDelegate
import com.elberex.discover.screens.pager.ComponentDataFilter
import com.elberex.discover.services.DiscoverAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter

class DiscoverListPresenter : ListPresenter<DiscoverRouter, DiscoverListView, DiscoverListInteractor, DiscoverListArguments>(), OnComponentClickListener, ComponentDataFilter, ComponentClickListenerDelegate {

    /**
     * Receives clicks whose argument matches none of the known constants; it stays null until
     * setListener is called, and until then such clicks are dropped.
     */
    private var onComponentClickListener: OnComponentClickListener? = null

    /**
     * Argument strings compared in onComponentClick to pick a handler.
     */
    companion object {
        const val OnItemClick = "on_item_click"
        const val OnLikeClick = "on_like_click"
        const val OnCommentsClick = "on_comments_click"
        const val OnFavoriteClick = "on_favorite_click"
    }

    private val analyticService = BaseApp.getApplication().assembly.getInstance(DiscoverAnalyticService::class.java)

    /**
     * Built on first access from the argument items, so viewCreated, applyFilter and clearFilter
     * all read and mutate the same tag records.
     */
    private val tags by lazy { interactor.getTags(arguments.items) }

    override fun viewCreated() {
        super.viewCreated()
        // Marks the tag whose title equals arguments.tag as selected; if none matches, no tag is
        // selected.
        val record = tags.firstOrNull { (it.data[TitleComponent::class.java] as? TitleComponent)?.title == arguments.tag }
        record?.plusAssign(IsSelectedComponent)
        view.setTitle(arguments.title)

    }

    override fun onComponentClick(item: ComponentData, argument: String?) {

        when (argument) {
            OnItemClick -> {
                onItemClick(item)
                return
            }
            OnLikeClick -> {
                onLikeClick(item)
                return
            }
            OnFavoriteClick -> {
                onFavoriteClick(item)
                return
            }
            OnCommentsClick -> {
                onCommentClick(item)
                return
            }
        }

        // Reached only when the argument matched none of the four constants, including a null
        // argument.
        onComponentClickListener?.onComponentClick(item, argument)

    }

    private fun onItemClick(item: ComponentData) {
        if (!interactor.isOnline())
            view.showNoNetworkMessage()
        else {
            val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
            val categoryId = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id

            // Both ids are required; if either is missing the click does nothing, not even the
            // analytics event.
            if (id != null && categoryId != null) {
                analyticService.sendDiscoverOpenEvent()

                // Timed materials are videos: ask before playing over a mobile connection
                if (item.data[TimeComponent::class.java] is TimeComponent) {
                    view.watchVideoOnMobileConnectionDialog { router.startMaterialDetailsScreen(id, categoryId) }
                    return
                }
                router.startMaterialDetailsScreen(id, categoryId)
            }
        }
    }

    private fun onCommentClick(item: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNoNetworkMessage()
            return
        }

        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        analyticService.sendSeeCommentsEvent()

        router.startCommentsScreen(id)
    }

    private fun onLikeClick(item: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNoNetworkMessage()
            return
        }

        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val likeComponent = (item.data[LikeComponent::class.java] as? LikeComponent) ?: return

        // Local update before the request: liked 0 with 12 likes becomes liked 1 with 13, and
        // liked 1 with 13 becomes liked 0 with 12.
        val like = !likeComponent.liked.toBoolean()
        item += LikeComponent(like.toInt(), likeComponent.likes + if (like) 1 else -1)

        view.refreshItem(item)

        // The request runs after the changed item is already shown.
        runCoroutine {
            execute {
                interactor.setIsLiked(id, like)
            }
        }

        analyticService.sendVideolLikeEvent()
    }

    private fun onFavoriteClick(item: ComponentData) {
        // Unlike the other handlers, no connectivity check is done, and the toggle, message and
        // refresh happen before the id lookup, so an item without an id changes locally but is not
        // sent.
        item.toggle(IsFavoriteComponent)
        val isFavorite = item.contains(IsFavoriteComponent)
        if (isFavorite) {
            view.showFavoriteAddedMessage()
            analyticService.sendAddToFavoriteEvent()
        } else
            view.showFavoriteRemovedMessage()

        view.refreshItem(item)

        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        // A missing title falls back to an empty string and a missing category to 0, while the
        // image may stay null.
        val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        val image = (item.data[ImageComponent::class.java] as? ImageComponent)?.image
        val categoryId = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0

        runCoroutine {
            execute {
                interactor.setIsFavorite(id, title, image, categoryId, isFavorite)
            }
        }
    }

    /**
     * Filters run in order, each receiving the previous result; with no filters the unfiltered
     * items and tags are shown.
     */
    override fun applyFilter(vararg filters: (List<ComponentData>) -> List<ComponentData>) {

        var filteredItems = arguments.items
        filters.forEach { filteredItems = it(filteredItems) }
        view.setItems(filteredItems)

        var filteredTag = tags
        filters.forEach { filteredTag = it(filteredTag) }
        // Sorting by title and then by order descending gives tags by order descending with ties
        // in title order. Both sorts are stable, and null orders end up last.
        view.setTags(filteredTag.sortedBy { (it.data[TitleComponent::class.java] as? TitleComponent)?.title }.sortedByDescending { (it.data[OrderComponent::class.java] as? OrderComponent)?.order })
    }

    /**
     * Only deselects tags and shows the full tag list; the items already given to the view are
     * left as they are.
     */
    override fun clearFilter() {
        tags.forEach { it -= IsSelectedComponent }
        view.setTags(tags)
    }

    override fun setListener(onComponentClickListener: OnComponentClickListener) {
        this.onComponentClickListener = onComponentClickListener
    }
}
