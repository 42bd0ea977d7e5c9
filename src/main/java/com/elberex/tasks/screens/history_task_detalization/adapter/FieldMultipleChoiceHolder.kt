/*
 * Shows a field with a title, a choice list, an optional user comment and an optional list of
 * comments, and rebuilds that content from the ComponentData each time refreshState runs. Each
 * refreshState call makes a new ChooserAdapter, which is multiple choice when an
 * IsMultipleChoiceComponent is present and hides items when there are more than
 * MIN_VISIBLE_BUTTONS. The adapter's onUpdateHidden callback shows the show/hide text and picks
 * its label from isExpanded. A click on that text flips isExpanded and calls toggleExpand on the
 * current adapter, so the flag and the adapter change together.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.Constants
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.toStringLimit
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.screens.common.ChooserAdapter

class FieldMultipleChoiceHolder(
    view: View,
    componentClickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.item_title)
    private val showHideText: TextView = view.findViewById(R.id.open_full_panel)
    private val list: RecyclerView = view.findViewById(R.id.list)
    private val userCommentContainer: View = view.findViewById(R.id.user_comment_container)
    private val userComment: TextView = view.findViewById(R.id.user_comment)
    private val commentsList: RecyclerView = view.findViewById(R.id.comments_list)
    /**
     * The lambda reads actualData only when it is called, so it reports the data bound at click
     * time, sent with the "action_scroll_back" action.
     */
    private val commentsAdapter = TaskCommentsAdapter {
        componentClickListener.onComponentClick(actualData, "action_scroll_back")
    }

    /**
     * Read by the label choice in refreshState's callback and in updateList, and flipped by
     * onShowHideClick. refreshState never resets it, so its value carries over when the holder is
     * rebound to other data.
     */
    private var isExpanded = false

    init {
        // The comments list and the show/hide text start hidden and are shown only once
        // refreshState finds content for them.
        commentsList.gone()
        showHideText.gone()
        showHideText.setTextColor(ContextCompat.getColor(view.context, R.color.secondary))
        showHideText.setOnClickListener {
            onShowHideClick()
        }
        list.layoutManager = LinearLayoutManager(view.context)
        list.isFocusableInTouchMode = true
        commentsList.layoutManager = LinearLayoutManager(view.context)
        commentsList.adapter = commentsAdapter
    }

    private fun onShowHideClick() {
        isExpanded = !isExpanded
        // If refreshState has not set a ChooserAdapter yet, only the flag flips and the list is
        // left as it is.
        val adapter = list.adapter as? ChooserAdapter
        adapter?.toggleExpand()
    }

    override fun refreshState(actualData: ComponentData) {
        // скрываем, показываем пояснение пользователя
        userCommentContainer.gone()
        val commentComponent = actualData.get<CommentComponent>()
        commentComponent?.comment?.let {
            if (it.isNotEmpty()) {
                userCommentContainer.visible()
            }
            // The text is set even when it is empty. Longer text is cut by
            // toStringLimit(Constants.TEXT_INPUT_LIMIT).
            userComment.text = it.toStringLimit(Constants.TEXT_INPUT_LIMIT)
        }

        val listComponent = actualData.get<ListComponent>()
        listComponent?.items?.let {
            val multiple = actualData.get<IsMultipleChoiceComponent>()
            // For example, 5 items give hideItems true, while 3 items give false because 3 is not
            // greater than MIN_VISIBLE_BUTTONS.
            val adapter = ChooserAdapter(
                isMultipleChoice = multiple != null,
                hideItems = it.size > MIN_VISIBLE_BUTTONS,
                onUpdateHidden = { changed ->
                    showHideText.visible()
                    if (isExpanded) {
                        showHideText.text = showHideText.context.getString(R.string.common_hide_button)
                    } else {
                        showHideText.text = showHideText.context.getString(R.string.common_show_all_text)
                    }
                }
            )
            // Each bind replaces the list's adapter with this new one.
            list.adapter = adapter
            adapter.setItems(it)
        }
        val titleComponent = actualData.get<TitleComponent>()
        // With no TitleComponent the title is set to null, which clears any text from an earlier
        // bind.
        title.text = titleComponent?.title

        val commentsComponent = actualData.get<CommentsListComponent>()
        // When there is no CommentsListComponent or its items are null, the list is hidden and
        // emptied so comments from earlier data are not shown.
        commentsComponent?.items?.let {
            commentsList.visible()
            commentsAdapter.setItems(it)
        } ?: kotlin.run {
            commentsList.gone()
            commentsAdapter.setItems(listOf())
        }
    }

    private fun updateList() {
        // Returns when no data is bound, when there is no ListComponent, or (below) when the list
        // has no ChooserAdapter.
        val listComponent = actualData?.get<ListComponent>() ?: return
        val listItems = listComponent.items
        if (listItems != null) {
            val adapter = list.adapter as? ChooserAdapter ?: return
            adapter.setItems(
                if (listItems.size > MIN_VISIBLE_BUTTONS) {
                    showHideText.visible()
                    if (isExpanded) {
                        showHideText.text = showHideText.context.getString(R.string.common_hide_button)
                        listItems
                    } else {
                        showHideText.text = showHideText.context.getString(R.string.common_show_all_text)
                        listItems.take(MIN_VISIBLE_BUTTONS)
                    }
                } else {
                    showHideText.gone()
                    listItems
                }
            )
        }
    }

    companion object {
        /**
         * A choice list counts as long, and gets the show/hide text, only when it has more items
         * than this.
         */
        const val MIN_VISIBLE_BUTTONS = 3
    }
}
