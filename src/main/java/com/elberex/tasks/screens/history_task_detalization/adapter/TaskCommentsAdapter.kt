/*
 * Supplies the comment rows for the task detail list, creating a TaskCommentHolder for each and
 * giving every holder the same scrollBack callback, so collapsing a comment can reposition the
 * list.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

class TaskCommentsAdapter(
    val scrollBack: (position: Int) -> Unit
) : ComponentAdapter() {
    /**
     * The view type is ignored; every row inflates item_task_comment.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        TaskCommentHolder(inflateView(parent, R.layout.item_task_comment), scrollBack)
}
