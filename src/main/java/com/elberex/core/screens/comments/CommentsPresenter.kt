/*
 * Presenter for a paged comment list that loads pages and comment threads through the interactor
 * on the IO dispatcher and pushes the results to the view on the main dispatcher, reporting
 * offsets back through the list's load callback. Selecting a comment fills shared selection state
 * (author, text, id) that the reply, copy and send actions read. The stored id becomes the parent
 * of the next sent comment and is reset once the send call returns. Tapped comments collect their
 * ids into a batch that is sent after a short delay. Load and send errors all pass through
 * handleError.
 */
package com.elberex.core.screens.comments

import com.elberex.core.toSimpleMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsParentDeletedComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.CodeException
import com.elberex.core.services.OnLoadOffsetFinishCallback
import com.elberex.core.services.OnRequestOffsetListener
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

open class CommentsPresenter : ListPresenter<BaseRouter, CommentsView, CommentsInteractor, CommentsArguments>(),
        OnRequestOffsetListener, CoroutineScope, OnComponentClickListener, OnSelectedCommentListener, CommentOptionsListener {

    /**
     * Every read builds a new context with its own Job on the main dispatcher, and each launch
     * below passes that context in explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val stringsProvider =
            BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)
    private val analyticService =
            BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)

    private var deeplinkScroll = true
    /**
     * Id of the reply whose parent link was tapped, kept for scrollDown; -1 means none.
     */
    private var clickFromId = -1
    private var parentCommentPosition = -1
    private var parentCommentId = -1
    private var chosenCommentPosition = -1
    private var chosenCommentText = ""
    private var chosenCommentAuthorName = ""

    /**
     * Set once a loaded page reaches the total count; onSendClick reads it to choose between
     * reloading and scrolling.
     */
    var isDownReached = false
    var justSendMessage = false

    override fun viewCreated() {
        super.viewCreated()
        view.resetPage()
        // The deep-link scroll in onItemsInsered is armed only when the screen was opened with a
        // comment id.
        deeplinkScroll = arguments.commentId != null
    }

    /**
     * After onAnswerClick jumped to a parent, this returns to the tapped reply and clears the
     * marker; otherwise it reloads the list from the start.
     */
    fun scrollDown() {
        if (clickFromId != -1) {
            view.smoothScrollToItemWithId(clickFromId)
            clickFromId = -1
            return
        }
        needFastScroll = true
        view.resetPage()
    }

    var needFastScroll = false
    override fun onLoadPage(offset: Int, limit: Int, direction: Int, onLoadCallback: OnLoadOffsetFinishCallback) {
        // When offline only the network error is shown, and onLoadCallback is never called.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        launch(coroutineContext) {
            try {
                val (values, dto) = withContext(Dispatchers.IO) {
                    interactor.getCommentsPage(arguments.entityId, offset, limit, direction)
                }
                view.addItems(values, direction)
                view.setCommentsCount(dto.totalCount)

                // Sticky once true, e.g. offset 40, limit 20 and total 55 give 60 >= 55.
                isDownReached = isDownReached || dto.offset + dto.limit >= dto.totalCount
                onLoadCallback.onLoadOffsetFinished(dto.offset, dto.limit, dto.totalCount)
            } catch (cause: Throwable) {
                // The callback is told of the failure before handleError shows it and may call
                // back().
                onLoadCallback.onLoadOffsetError()
                handleError(cause)
            }
        }
    }

    /**
     * Places the comments fetched for this id at the top and updates the count and end flag the
     * same way as onLoadPage, but without an online check.
     */
    fun getCommentsByParentId(commentId: Int, onLoadCallback: OnLoadOffsetFinishCallback) {
        launch(coroutineContext) {
            try {
                var result = withContext(Dispatchers.IO) {
                    interactor.getComments(arguments.entityId, null, commentId)
                }
                val values = result.first
                val dto = result.second
                view.addTopItems(values)
                view.setCommentsCount(dto.totalCount)
                // The comment requested by id is scrolled to right after its items are added at
                // the top; one that the server no longer returns (a deleted one) is not asked for
                // again.
                if (values.any { (it.data[IdComponent::class.java] as? IdComponent)?.id == commentId })
                    view.smoothScrollToItemWithId(commentId)

                isDownReached = isDownReached || dto.offset + dto.limit >= dto.totalCount
                onLoadCallback.onLoadOffsetFinished(dto.offset, dto.limit, dto.totalCount)
            } catch (cause: Throwable) {
                onLoadCallback.onLoadOffsetError()
                handleError(cause)
            }
        }
    }

    /**
     * Ids of tapped comments waiting to be sent; filled and drained only from coroutines on the
     * main dispatcher.
     */
    val newIdsToSend = mutableListOf<Int>()
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            // A link tap only hides the keyboard; any other tap joins the batch, and items without
            // an id are ignored.
            ARG_LINK_CLICK -> {
                view.hideKeyboard()
            }
            else -> {
                val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
                        ?: return

                newIdsToSend.add(id)
                // Example: two taps 100 ms apart record counts 1 and 2; after the delay the first
                // coroutine sees 2 and skips, and the second sees 2 and sends both ids.
                val count = newIdsToSend.count()
                // ids clicked within the delay are sent together by the last click
                // on the main thread, where the clicks fill the list; the send suspends, not blocks
                launch(coroutineContext) {
                    delay(300)
                    // Each coroutine drops the new marker from its own item, whether or not it is
                    // the one that sends.
                    item -= IsNewComponent
                    // If the count is unchanged after the delay, no other click has arrived, so
                    // this coroutine sends the whole batch. An earlier coroutine sees a larger
                    // count and leaves the batch to the last one. The batch is taken out of the
                    // list before it is sent, so ids clicked during the send go with the next one.
                    if (newIdsToSend.count() == count) {
                        val ids = newIdsToSend.toList()
                        newIdsToSend.clear()
                        try {
                            interactor.sendIsNew(arguments.entityId, ids)
                        } catch (e: Throwable) {
                            // A failed send is only logged; the ids are already cleared and are
                            // not retried.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the text with parentCommentId as its parent, or -1 when no comment is selected, while
     * progress is shown and input is locked.
     */
    open fun onSendClick(message: String) {
        analyticService.sendMessageCommentBtnEvent()
        if (!interactor.isOnline()) {
            view.hideKeyboard()
            view.showNetworkError()
            return
        }

        launch(coroutineContext) {
            view.fadeInProgress()
            view.lockInput()
            try {
                val response: BaseElberexBean<*, Any> = withContext(Dispatchers.IO) {
                    interactor.sendComment(arguments.entityId, parentCommentId, message)
                }
                parentCommentId = -1
                // Only an error whose log is a map with first key parent_id counts as a deleted
                // parent: the reply state is dropped, the list is reloaded, and the thrown
                // CodeException reaches the catch below with the deleted-message text.
                if (response.error?.log?.takeIf { it is Map<*, *> }
                                ?.let { it as Map<*, *> }?.entries?.first()?.let {
                                    it.key == PARENT_ID
                                } == true) {
                    cancelAnswer()
                    view.hideAnswerField()
                    view.resetPage()
                    throw CodeException(response.error.code, stringsProvider.getMessageDeletedString())
                }
                view.clearInput()
                justSendMessage = true
                // If the end of the list was never loaded, the list is reloaded; otherwise the
                // view scrolls to the bottom that is already loaded.
                if (!isDownReached) {
                    view.resetPage()
                } else {
                    view.requestScrollDown()
                }
            } catch (e: Throwable) {
                view.hideKeyboard()
                handleError(e)
            }
            // Input is unlocked and progress hidden after both success and a caught failure.
            view.unlockInput()
            view.fadeOutProgress()
        }
    }

    /**
     * A CodeException shows its code and message, and on any code but 1007 also calls back(); any
     * other throwable shows the network error and prints its trace.
     */
    fun handleError(t: Throwable) {
        if (t is CodeException) {
            view.showCodeError(t.code, t.message)
            if (t.code == 1007) {
            } else back()
        } else {
            view.showNetworkError()
            t.printStackTrace()
        }
    }

    /**
     * This returns the selected comment's id, the reply target.
     */
    fun getParentCommentId(): Int {
        return parentCommentId
    }

    override fun onClickReply() {
        view.showAnswerField(chosenCommentAuthorName, chosenCommentText)
        view.startInput()
    }

    /**
     * Copying also clears the selection, so a later send is not a reply to the copied comment.
     */
    override fun onClickCopy() {
        view.copyCommentText(chosenCommentText.toSimpleMarkDown())
        cancelAnswer()
    }

    override fun isAvailableOptions(): Boolean {
        return interactor.isAvailableOptions
    }

    /**
     * Stores the pressed comment's author, text, position and id, with empty or -1 defaults, for
     * the reply and copy options and as the parent of the next send.
     */
    override fun onCommentSelected(item: ComponentData, argument: String?) {
        chosenCommentAuthorName =
                (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        chosenCommentText = (item.data[DescriptionComponent::class.java]
                as? DescriptionComponent)?.description ?: ""
        chosenCommentPosition =
                (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position
                        ?: -1
        parentCommentId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: -1
    }

    /**
     * Remembers the tapped reply's id for scrollDown, then scrolls to its parent unless the item
     * is marked as having a deleted parent.
     */
    override fun onAnswerClick(item: ComponentData, argument: String?) {
        clickFromId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: -1
        val parentId = (item.data[ParentDataComponent::class.java] as? ParentDataComponent)?.id
        if (item.contains(IsParentDeletedComponent))
            return
        view.smoothScrollToItemWithId(parentId!!)
    }

    /**
     * Resets the selection to its empty values; -1 in parentCommentId means the next comment is
     * sent without a parent.
     */
    fun cancelAnswer() {
        chosenCommentPosition = -1
        chosenCommentText = ""
        chosenCommentAuthorName = ""
        parentCommentId = -1
    }

    /**
     * While the deep-link flag is set, the next insert scrolls to the argument comment and clears
     * the flag; otherwise each insert jumps to the bottom.
     */
    fun onItemsInsered() {
        if (deeplinkScroll) {
            arguments.commentId?.let {
                view.smoothScrollToItemWithId(it)
            }
            deeplinkScroll = false
        } else
            view.fastScrollDown()
    }

    companion object {
        /**
         * ARG_LINK_CLICK is the tap argument handled in onComponentClick; PARENT_ID is the
         * error-log key that marks a deleted reply target.
         */
        const val ARG_LINK_CLICK = "link_click"
        const val PARENT_ID = "parent_id"
    }
}
