/*
 * Drives a chat-style comment thread screen: a list that pages in both directions, a message input
 * with a send button, a reply banner that names the comment being answered, and a jump-to-bottom
 * button. Listeners set up in bindView forward user actions to the presenter. The presenter calls
 * back into the public methods here to add pages, scroll, lock input or show errors. The send
 * button's enabled state combines a lock flag with the trimmed input text. A keyboard listener is
 * registered in showed and released in hided.
 */
package com.elberex.core.screens.comments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.showKeyboard
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.CopyService
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollOffsetPagination
import com.elberex.core.view.CenterSmoothScroller
import com.elberex.core.view.decorators.SpaceItemDecorator
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.touch_helpers.MessageSwipeController
import com.elberex.screens.android.screen.list.AndroidListView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

open class CommentsView : AndroidListView<CommentsPresenter, CommentsAdapter>() {

    private val sendButton: View by lazy {
        root.findViewById<View>(R.id.send)
    }

    private val messageInput: AppCompatEditText by lazy {
        root.findViewById<AppCompatEditText>(R.id.input)
    }

    private val pagination: ScrollOffsetPagination by lazy {
        ScrollOffsetPagination(presenter)
    }

    private val answerField: ViewGroup by lazy {
        root.findViewById<ViewGroup>(R.id.answer_layout)
    }

    private val answerName: TextView by lazy {
        root.findViewById<TextView>(R.id.comment_answer_name)
    }

    private val answerText: TextView by lazy {
        root.findViewById<TextView>(R.id.comment_answer_text)
    }

    private val answerClose: View by lazy {
        root.findViewById<View>(R.id.answer_close)
    }

    private val downButton: View by lazy {
        root.findViewById<View>(R.id.down)
    }

    /**
     * Resolved once when the view is constructed, unlike the view fields, which are looked up
     * lazily in root on first use.
     */
    private val stringProvider: MessagesStringProvider = BaseApp.getApplication().assembly
            .getInstance(MessagesStringProvider::class.java)


    private var keyboardEvent: Unregistrar? = null

    private var smoothScrollerCentered: RecyclerView.SmoothScroller? = null

    /**
     * Set only by lockInput and unlockInput; while false, the send button stays disabled no matter
     * what text is typed.
     */
    private var isSendButtonEnabled = true

    override fun createAdapter(): CommentsAdapter =
            CommentsAdapter(pagination,
                    presenter,
                    presenter,
                    presenter).apply {
                // One-shot observer: the first insertion that starts at position 0 notifies the
                // presenter, then the observer unregisters itself, so later inserts never call
                // onItemsInsered again.
                registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        if (positionStart == 0) {
                            this@CommentsView.presenter.onItemsInsered()
                            adapter.unregisterAdapterDataObserver(this)
                        }
                    }
                })
            }

    override fun getLayoutId(): Int = R.layout.screen_comments

    override fun getEmptyViewLayoutId(): Int = R.layout.news_comments_empty_view

    private val disableSendButtonTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            invalidateSendButton()
        }

    }

    private fun invalidateSendButton() {
        // Blank or whitespace-only input such as "  " trims to empty and disables the button; null
        // text falls through to false.
        sendButton.isEnabled = isSendButtonEnabled && messageInput.text?.trim()?.isNotEmpty()
                ?: false
    }

    override fun bindView(view: View) {
        super.bindView(view)
        sendButton.setOnClickListener {
            // The text is trimmed before sending, matching the emptiness check that enables the
            // button.
            presenter.onSendClick(messageInput.text.toString().trim())
        }
        // Refresh is pulled from the bottom edge of the list rather than the top.
        refreshLayout?.setDirection(SwipyRefreshLayoutDirection.BOTTOM)
        messageInput.addTextChangedListener(disableSendButtonTextWatcher)
        // Clearing the text after the watcher is attached fires onTextChanged, so the button state
        // is computed once at bind time, disabled for the empty input.
        messageInput.setText(null)

        smoothScrollerCentered = CenterSmoothScroller(recyclerView.context)

        recyclerView.addItemDecoration(StickHeaderItemDecoration(recyclerView, adapter))
        // The 8dp spacing is applied only at positions the adapter reports as the top of a comment
        // group.
        recyclerView.addItemDecoration(SpaceItemDecorator(root.dp(8f), 0) { position ->
            adapter.isTopCommentGroup(position)
        })
        answerField.setOnClickListener {
            smoothScrollToItemWithId(presenter.getParentCommentId())
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisible = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Example: with 20 items, a last visible position of 17 shows the button, while 19
                // hides it; an empty list yields NO_POSITION and also hides it.
                if (lastVisible != RecyclerView.NO_POSITION && lastVisible < adapter.itemCount - 1) {
                    downButton.visible()
                } else {
                    downButton.gone()
                }
            }
        })

        answerClose.setOnClickListener {
            presenter.cancelAnswer()
            hideAnswerField()
        }
        downButton.setOnClickListener {
            presenter.scrollDown()
        }
        // Swipe-to-reply is attached only when the presenter allows options. The swiped holder's
        // data is selected before onClickReply is called, and holders without data are ignored.
        if (presenter.isAvailableOptions()) {
            val callback: ItemTouchHelper.Callback = MessageSwipeController(directions = arrayOf(1, 2), onReplay = {
                (it as? ComponentHolder)?.actualData?.let { comment ->
                    presenter.onCommentSelected(comment)
                    presenter.onClickReply()
                }
            })
            ItemTouchHelper(callback).attachToRecyclerView(list)
        }
    }

    override fun isSwipeEnabled(): Boolean = true

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun showed() {
        super.showed()
        // Dropping any earlier listener first keeps repeated showed calls from stacking keyboard
        // listeners.
        keyboardEvent?.unregister()
        keyboardEvent = KeyboardVisibilityEvent.registerEventListener(activity) { isKeyboardOpen ->
            if (isKeyboardOpen) {
                // Auto-scroll on keyboard open happens only near the bottom, when the last visible
                // position is at least itemCount - 1 - childCount. With 50 items and 10 attached
                // children, positions 39 and up scroll. A missing layout manager counts as 0,
                // which passes only for short lists.
                if ((((recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                                ?: 0) >= adapter.itemCount - 1 - recyclerView.childCount) && adapter.itemCount > 0) {
                    smoothScrollDown()
                }
            }
        }
    }

    override fun hided() {
        super.hided()
        hideKeyboard()
        keyboardEvent?.unregister()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

    /**
     * Pagination state is reset first, then marked as scrolled to the bottom.
     */
    fun resetPage() {
        pagination.reset()
        pagination.onScrollIsDown()
    }

    fun setCommentsCount(totalCount: Int) {
        setTitle(context.quantityString(R.plurals.messages_comments_title, totalCount, totalCount))
    }

    /**
     * Direction 1 is a page above the loaded ones, any other a page below them.
     */
    fun addItems(comments: List<ComponentData>, direction: Int) {
        if (direction == 1) addTopItems(comments) else addBottomItems(comments)
    }

    fun addTopItems(comments: List<ComponentData>) {
        adapter.addTopItems(comments)
    }

    fun addBottomItems(comments: List<ComponentData>) {
        adapter.addBottomItems(comments)
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun requestScrollDown() {
        pagination.onScrollIsDown()
    }

    fun fastScrollDown() {
        // Posting defers the scroll to a later pass on the view's message queue, after the current
        // call returns.
        root.post {
            val firstNewPosition = adapter.getFirstNewPosition()
            // A value of -1 means the adapter reports no first new item, so the list jumps to the
            // last item. Otherwise the first new item is placed 16dp below the top.
            if (firstNewPosition == -1) {
                recyclerView.scrollToPosition(adapter.itemCount - 1)
            } else {
                (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(firstNewPosition, root.dp(16f))
            }
        }
    }

    fun smoothScrollDown() {
        root.post {
            recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
        }
    }


    open fun showCodeError(code: Int, log: String?) {
        Notifier.notify(root, stringProvider.getErrorText(code, log), Notifier.Length.LONG)
    }

    fun startInput() = messageInput.showKeyboard()

    fun clearInput() {
        messageInput.setText(null)
        hideAnswerField()
    }

    fun lockInput() {
        // Locking disables sending immediately, while the text field itself stays editable.
        isSendButtonEnabled = false
        invalidateSendButton()
    }

    fun unlockInput() {
        isSendButtonEnabled = true
        invalidateSendButton()
    }

    fun showAnswerField(name: String, message: String) {
        answerField.visibility = View.VISIBLE
        answerName.text = name
        // The quoted message is rendered through toSimpleMarkDown, while the name is set as plain
        // text.
        answerText.toSimpleMarkDown(message)
    }

    fun hideAnswerField() {
        answerField.visibility = View.GONE
        // Both texts are cleared so a later showAnswerField never briefly shows the previous
        // reply.
        answerName.text = null
        answerText.text = null
    }

    fun copyCommentText(chosenCommentText: String) {
        CopyService.copy(context, chosenCommentText) {
            Notifier.notify(root, R.string.messages_message_copied_text, Notifier.Length.SHORT)
        }
    }

    fun smoothScrollToItemWithId(parentId: Int) {
        val itemPosition = adapter.getItemPosition(parentId)
        // A position of -1 means the comment is not in the adapter.
        if (itemPosition != -1) {
            // A single centering scroller is reused for every jump, with only its target position
            // changed each time.
            smoothScrollerCentered?.targetPosition = itemPosition
            recyclerView.layoutManager?.startSmoothScroll(smoothScrollerCentered)
        } else {
            // The parent comment is not loaded yet, so request it from the presenter
            presenter.getCommentsByParentId(parentId, pagination)
        }
    }

}
