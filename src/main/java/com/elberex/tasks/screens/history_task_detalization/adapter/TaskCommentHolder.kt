/*
 * Binds one task comment row: author image, name, type and a markdown comment clipped to six lines
 * until the user expands it. The expanded state lives in the holder's component data as
 * IsExpandedComponent. The click listener only toggles that marker and reruns refreshState, which
 * derives max lines, button label and button visibility from it. Collapsing also reports the row's
 * adapter position through scrollBack.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.IsExpandedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.gone
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.services.TasksAnalyticService

class TaskCommentHolder(
    view: View,
    val scrollBack: (position: Int) -> Unit
) : ComponentHolder(view) {

    companion object {
        /**
         * Line limit for a collapsed comment; both the click listener and refreshState read it, so
         * one change here keeps them in step.
         */
        const val COMMENT_COLLAPSED_LINES = 6
    }

    private val analyticService: TasksAnalyticService =
        BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)

    private val userImage: ElberexImageComponentView = view.findViewById(R.id.user_image)
    private val userName: TextView = view.findViewById(R.id.user_name)
    private val userType: TextView = view.findViewById(R.id.user_type)
    private val userComment: TextView = view.findViewById(R.id.user_comment)
    private val btnReadFull: TextView = view.findViewById(R.id.read_full)

    init {
        // Hidden until the posted check in refreshState decides whether the comment needs it.
        btnReadFull.gone()

        btnReadFull.setOnClickListener {
            if (actualData.contains(IsExpandedComponent)) {
                userComment.maxLines = COMMENT_COLLAPSED_LINES
                actualData -= IsExpandedComponent
                btnReadFull.text = itemView.context.getString(R.string.common_review_read_full_button)

                analyticService.sendActionCollapseAnswerCommentEvent()

                // Only the collapse path calls scrollBack, passing the row's current adapter
                // position.
                scrollBack(absoluteAdapterPosition)
            } else {
                userComment.maxLines = Int.MAX_VALUE
                actualData += IsExpandedComponent
                btnReadFull.text = itemView.context.getString(R.string.common_roll_up_button)

                analyticService.sendActionExpandAnswerCommentEvent()
            }

            actualData.getOrNull<CommentComponent>()?.let {
                userComment.toMarkDown(it.comment)
            }

            // Rebinding from the updated data derives line limit, label and button visibility the
            // same way a freshly bound holder would.
            refreshState(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        actualData.getOrNull<ImageErrorResourceComponent>()?.let {
            userImage.setImage(it.image)
            userImage.setPlaceholderRes(it.errorDescResource)
        }
        actualData.getOrNull<TitleComponent>()?.let {
            userName.text = it.title
        }
        actualData.getOrNull<DescriptionComponent>()?.let {
            userType.text = it.description
        }
        val isExpanded = actualData.contains(IsExpandedComponent)
        userComment.maxLines = if (isExpanded) Int.MAX_VALUE else COMMENT_COLLAPSED_LINES
        btnReadFull.text = itemView.context.getString(
            if (isExpanded) R.string.common_roll_up_button else R.string.common_review_read_full_button
        )
        userComment.visible()
        // Deferred with post so the check runs once the text is laid out. A true result from
        // toMarkDown shows the button. On false, the button stays visible only for an expanded
        // row, so the user can still collapse it.
        userComment.post {
            //text is available here
            val comment = actualData.getOrNull<CommentComponent>()?.let {
                userComment.toMarkDown(it.comment)
            } ?: false

            if (comment) {
                btnReadFull.visible()
            } else {
                if (actualData.contains(IsExpandedComponent)) {
                    btnReadFull.visible()
                } else {
                    btnReadFull.gone()
                }
            }
        }
    }
}
