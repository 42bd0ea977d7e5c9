/*
 * Runs a message list screen with a tag filter. It keeps the full loaded messages and tags, and
 * shows either all messages or the interactor's subset for the selected tag. onRefreshClick does
 * the loading. It runs when the screen is shown, on pull refresh, and on each NewMessageEvent
 * while the listener is registered between showed and hided. Each load replaces both lists,
 * restores the tag selection by id, redraws, may clear the "new" flags, and scrolls to a
 * deeplinked post. Clicks arrive in onComponentClick keyed by an argument string, and work runs on
 * Main with hops to IO.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.main.MessagesArguments
import com.elberex.message_chat.service.NewMessageEvent
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessagesPresenter : ListPresenter<MessagesChatAndroidRouter, MessagesAndroidView, MessagesInteractor, ScreenArguments>(),
    CoroutineScope, OnComponentClickListener, AppEventListener {

    private val analyticService = BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)

    /**
     * The full unfiltered list, replaced only in onRefreshClick, and the source for every filter
     * pass.
     */
    private val messages = ArrayList<ComponentData>()
    private val tagsList = ArrayList<ComponentData>()
    /**
     * The tag the filter uses; null means every message is shown.
     */
    private var lastSelectedTag: ComponentData? = null
    /**
     * The deeplinked post id. It stays set until a refresh finds that message, so a load that
     * lacks it leaves the id for the next refresh.
     */
    private var fromDeeplink: Int? = null

    private val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    // A fresh Job on every access, as the presenter builds its context each time.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    // Exposes the protected interactor to the coroutine closures kept in separate files.
    internal val messagesInteractor: MessagesInteractor
        get() = interactor

    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        // Arguments of any other type leave the deeplink unset.
        fromDeeplink = (arguments as? MessagesArguments)?.postId
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A null argument ignores the click; unknown strings match no branch and do nothing.
        when (argument ?: return) {
            "tag_click" -> {
                analyticService.sendTagClickEvent()
                // The tapped item becomes the filter as is; its IsSelectedComponent is not changed
                // here.
                lastSelectedTag = item
                onFilterChanged()
            }
            "like" -> {
                if ((item.data[IdComponent::class.java] as? IdComponent) != null)
                    onLikeClick(item)
                analyticService.sendMessageLikeBtnEvent()
            }
            "image" -> {
                val imageComponent = item.data[ImageComponent::class.java] as? ImageComponent ?: return
                val imageUrl = imageComponent.image ?: return
                router.startFullImageScreen(imageUrl)
                analyticService.sendImageShowEvent()
            }
            "on_card_tag_click" -> {
                analyticService.sendMessageTagClickEvent()
                var selectedTag: ComponentData? = null
                // Every tag loses its selection mark, and the tag whose id equals the card's tag
                // id is remembered; if several match, the last one wins.
                tagsList.forEach {
                    it.minusAssign(IsSelectedComponent)
                    if ((it.data[IdComponent::class.java] as? IdComponent)?.id == (item.data[IdComponent::class.java] as? IdComponent)?.id) {
                        selectedTag = it
                    }
                }
                // With no match, the marks stay cleared but the filter is left unchanged; the list
                // still scrolls up.
                if (selectedTag != null) {
                    selectedTag!!.plusAssign(IsSelectedComponent)
                    view.refreshTagItem(selectedTag!!)
                    lastSelectedTag = selectedTag

                    onFilterChanged()
                }
                view.scrollUp()
            }

            "comment" -> {
                if ((item.data[IdComponent::class.java] as? IdComponent) == null)
                    return
                onCommentClick(item)
            }
            "tag_clear_click" -> {
                lastSelectedTag = null
                analyticService.sendClearTagClickEvent()
                onFilterChanged()
            }

            "tag_more_click" ->{
               analyticService.sendTagMoreClickEvent()
            }
        }
    }

    private fun onCommentClick(data: ComponentData) {
        // Checked before the analytics event, so offline taps send nothing and do not navigate.
        if (!interactor.isOnline()) {
            view.showNetworkErrorToast()
            return
        }
        analyticService.sendMessageViewCommentsBtnEvent()
        val messageId = (data.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        router.startMessagesCommentScreen(messageId)
    }

    private fun onLikeClick(data: ComponentData) {
        if (interactor.isOnline()) {
            val id = (data.data[IdComponent::class.java] as? IdComponent)?.id ?: return
            // The closure runs in this presenter's Main scope with the id already checked
            // non-null.
            launch(block = MessagesPresenterOnLikeClickClosure(data, this, id))
        } else {
            view.showNetworkErrorToast()
        }
    }


    override fun onRefresh() {
        onRefreshClick()
    }

    override fun showed() {
        super.showed()
        analyticService.sendNotificationsViewOpenEvent()
        onRefreshClick()
        // Registered after the refresh starts; hided removes it, so new-message events refresh
        // only while the screen is visible.
        eventBus.addListener(this)
    }

    override fun hided() {
        super.hided()
        eventBus.removeListener(this)
    }

    override fun onEvent(event: AppEvent) {
        if (event is NewMessageEvent) {
            // false keeps the "new" markers, so an incoming message does not clear them.
            onRefreshClick(false)
        }
    }

    fun onFilterChanged() {
        // No selected tag gives null here, and the full messages list is shown.
        val filtered = lastSelectedTag?.let {
            interactor.filterDataByTag(it, messages)
        }
        view.setItems(filtered ?: messages)
    }

    fun onRefreshClick(dropNew: Boolean = true) {
        launch {
            try {
                // The load runs on IO and yields a (tags, messages) pair plus a possible error.
                val result = withContext(Dispatchers.IO, MessagesPresenterOnRefreshClickClosure1x1(this@MessagesPresenter))

                // A non-null error still lets the returned lists be shown; the toast appears after
                // redrawing.
                val (resultPair, error) = result

                messages.clear()
                messages.addAll(resultPair.second)
                // The id is read before tagsList is replaced. Matching by id then picks the newly
                // loaded tag object and marks it selected. If that tag is gone, lastSelectedTag
                // becomes null and the filter clears.
                val lastSelectedTagId = (lastSelectedTag?.data?.get(IdComponent::class.java) as? IdComponent)?.id

                tagsList.clear()
                tagsList.addAll(resultPair.first)
                if (lastSelectedTagId != null) {
                    lastSelectedTag = tagsList.find { (it.data[IdComponent::class.java] as? IdComponent)?.id == lastSelectedTagId }
                    lastSelectedTag?.plusAssign(IsSelectedComponent)
                }


                view.setTags(tagsList)

                onFilterChanged()


                // Checked only after the new data is in place.
                if (interactor.hasBlockingMessages()) {
                    eventBus.fireEventOnUiThread(CoreEvents.ShowBlockingMessage())
                }
                // The default true clears the flags; event-driven refreshes pass false.
                if (dropNew)
                    clearIsNew()

                if (error != null)
                    view.showNetworkErrorToast()
                if (fromDeeplink != null) {
                    // Searches the full loaded list, not the filtered one; -1 means the post was
                    // not loaded.
                    val searchMessageId = messages.indexOfFirst { (it.data[IdComponent::class.java] as? IdComponent)?.id == fromDeeplink }
                    if (searchMessageId == -1) return@launch
                    view.scrollToMessagePosition(searchMessageId)
                    fromDeeplink = null
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                view.showNetworkErrorToast()
                view.setItems(emptyList())
            }
        }

    }

    /**
     * Launched on its own, so the refresh does not wait for it; errors are only printed.
     */
    private fun clearIsNew() {
        launch {
            withContext(Dispatchers.IO) {
                try {
                    interactor.clearIsNew()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }

    fun onScrollUpClick() {
        view.scrollToPosition(0)
    }


    companion object {
        /**
         * These values match the branch strings in onComponentClick.
         */
        const val ClickLike = "like"
        const val ClickImage = "image"
        const val ClickComment = "comment"
    }


}
