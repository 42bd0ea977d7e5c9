/*
 * Binds one answered input field of a task history entry: a title, a caption chosen by field type,
 * the answer text with a tap-to-expand control, and a nested comments list. refreshState pulls
 * each piece from the ComponentData map by component class. Whether the expand control shows can
 * only be known after the answer is laid out, so that decision waits for a one-shot global layout
 * listener. Scroll requests from the comments adapter go to the click listener as
 * "action_scroll_back".
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.tasks.R

class FieldInputValueHolder(view: View, componentClickListener: OnComponentClickListener) :
    ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.item_title)
    private val fieldName: TextView = view.findViewById(R.id.title_caption)
    private val description: TextView = view.findViewById(R.id.item_answer)
    private val openFullPanel: TextView = view.findViewById(R.id.open_full_panel)
    private val commentsList: RecyclerView = view.findViewById(R.id.comments_list)
    /**
     * Created once per holder; the callback reports the holder's actualData as it is when the
     * comments list asks to scroll back.
     */
    private val commentsAdapter: TaskCommentsAdapter = TaskCommentsAdapter(
        scrollBack = {
            componentClickListener.onComponentClick(
                actualData,
                "action_scroll_back"
            )
        }
    )

    init {
        // Starts hidden; refreshState shows it only when the data carries a comments list.
        commentsList.gone()
        commentsList.layoutManager = LinearLayoutManager(view.context)
        commentsList.adapter = commentsAdapter
    }

    override fun refreshState(actualData: ComponentData) {
        val titleData = actualData.data[TitleComponent::class.java] as? TitleComponent
        title.text = titleData?.title

        val typeField = actualData.data[TypeFieldComponent::class.java] as? TypeFieldComponent
        // Picks the caption by field type. For example, "datetime" gets common_ddmmyy_placeholder,
        // while a missing type or any unlisted value falls back to common_answer_placeholder.
        val fieldNameText = when (typeField?.type) {
            "phone" -> string(R.string.common_phone_placeholder)
            "datetime" -> string(R.string.common_ddmmyy_placeholder)
            "email" -> string(R.string.common_email_placeholder)
            else -> string(R.string.common_answer_placeholder)
        }
        fieldName.text = fieldNameText

        val descriptionData =
            (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        descriptionData.let {
            description.text = it

            // The shown text is only known after layout, so the check waits for the next global
            // layout pass.
            description.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on its first call so each bind runs the check once and listeners do
                    // not pile up on the reused TextView.
                    description.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (description.layout != null) {
                        // True when the text held by the layout differs from the full description,
                        // which means the answer is not shown in full.
                        val fullText = descriptionData.toString() != description.layout.text.toString()

                        if (fullText) {
                            openFullPanel.isVisible = true

                            // Tapping lifts the line limit and hides the control itself.
                            openFullPanel.setOnClickListener {
                                openFullPanel.visibility = View.GONE
                                description.maxLines = Int.MAX_VALUE
                            }
                        } else {
                            openFullPanel.visibility = View.GONE
                        }
                    }
                }
            })
        }

        val commentsData =
            actualData.data[CommentsListComponent::class.java] as? CommentsListComponent
        // Null items hide the list and clear the adapter, so a recycled row shows no stale
        // comments.
        commentsData?.items?.let {
            commentsList.visible()
            commentsAdapter.setItems(it)
        } ?: run {
            commentsList.gone()
            commentsAdapter.setItems(emptyList())
        }
    }
}
