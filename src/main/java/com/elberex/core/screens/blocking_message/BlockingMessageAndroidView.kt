/*
 * Android view for a screen that shows blocking messages as a horizontal list the user cannot
 * scroll freely. The presenter fills it with setData, moves to the next message with toNextMessage
 * and shows or hides the list with showBlockMessage and hideBlockMessage. The adapter sends item
 * clicks and deeplink clicks back to the presenter, so the presenter must exist before
 * createAdapter runs.
 */
package com.elberex.core.screens.blocking_message

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.blocking_message.adapter.BlockingMessageAdapter
import com.elberex.core.screens.blocking_message.adapter.LimitedRecyclerView
import com.elberex.core.services.Notifier
import com.elberex.core.slideDown
import com.elberex.core.slideUp
import com.elberex.screens.android.screen.list.AndroidListView

class BlockingMessageAndroidView :
    AndroidListView<BlockingMessagePresenter, BlockingMessageAdapter>() {

    override fun bindView(view: View) {
        super.bindView(view)

        // Dragging keeps the list snapped to the first fully visible message
        list.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_MOVE) {
                // The cast assumes createLayoutManager still returns a LinearLayoutManager.
                list.scrollToPosition(
                    (list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                )
            }
            // Returning true consumes the event, so the RecyclerView's own onTouchEvent never sees
            // the drag and the list moves only through code.
            return@setOnTouchListener true
        }

        (list as LimitedRecyclerView).setScrollEnabled(false)
    }

    override fun createAdapter(): BlockingMessageAdapter {
        return BlockingMessageAdapter(
            clickListener = presenter,
            onDeeplinkClickListener = presenter
        )
    }

    override fun isTransparent() = true

    override fun getLayoutId() = R.layout.screen_blocking_message_frame

    /**
     * Horizontal and not reversed, so position 0 is the leftmost message. Both casts in this class
     * depend on this type.
     */
    override fun createLayoutManager(): LinearLayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    fun setData(messages: List<ComponentData>) {
        adapter.setItems(messages)
    }

    fun showToastNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The target is the first visible position plus one. For example, while message 0 is on
     * screen, the list smooth-scrolls to message 1.
     */
    fun toNextMessage(){
        list.smoothScrollToPosition(
            (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + 1
        )
    }

    fun hideBlockMessage() {
        list.slideDown()
    }

    fun showBlockMessage(){
        list.slideUp()
    }

}
