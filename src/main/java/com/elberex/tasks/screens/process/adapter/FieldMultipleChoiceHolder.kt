/*
 * Builds and binds a list item for a chooser field: a card with a required-field error banner, a
 * title, a list of options and an optional comment box. The view tree is built once in the
 * constructor through the view DSL. init then finds its parts and wires the comment watcher and
 * the click overlay. Each refreshState call rebuilds the option adapter from the current
 * ComponentData and shows or hides the comment and error blocks. Choosing an option, typing a
 * comment and tapping a disabled comment all report to the shared OnComponentClickListener, and
 * the comment box is enabled only once at least one option is checked.
 */
package com.elberex.tasks.screens.process.adapter

import android.animation.LayoutTransition
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.Constants
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.tasks.R
import com.elberex.tasks.screens.common.ChooserAdapter
import com.elberex.viewdsl.Background
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.input
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.recyclerView
import com.elberex.viewdsl.status
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.views.shadow

/**
 * Создает (связывает) элемент для множественного выбора
 */
class FieldMultipleChoiceHolder(
        parent: ViewGroup,
        private val componentClickListener: OnComponentClickListener,
        isTablet: Boolean
) : CommonFieldHolder(
        parent.frame {
            /**
             * contentLayout gets an id so init can find it and animate visibility changes of its
             * direct children.
             */
            linearLayout(orientation = LinearLayout.VERTICAL) {
                id = DslR.idLayout.contentLayout
                // On tablets the card uses a popup background and no shadows; on phones it uses
                // the surface colour with a shadow above and below.
                if (isTablet) background(R.drawable.bg_popup)
                else background(R.color.surface)
                if (!isTablet) shadow()
                /**
                 * Текст для статуса
                 */
                frame {
                    // refreshState shows or hides this whole frame through its id, and its text is
                    // always the required-field message.
                    id = DslR.id.status
                    padding(left = parent.dp(16f), top = parent.dp(16f), right = parent.dp(16f), bottom = 0)
                    status {
                        text = parent.context.string(R.string.common_this_is_required_field_error)
                        background = Background(R.drawable.bg_round_error_transparent)
                        status = StatusMaterial.FAILURE
                        style = R.style.Error
                    }
                }
                /**
                 * Заголовок
                 */
                titleTextHigh {
                    padding(left = parent.dp(16f), top = parent.dp(16f), right = parent.dp(16f), bottom = parent.dp(12f))
                }
                /**
                 * Список выборов
                 */
                recyclerView {
                    padding(left = parent.dp(10f), top = parent.dp(16f), right = 0, bottom = parent.dp(16f))
                }

                frame {
                    id = DslR.idLayout.commentFrame
                    padding(left = parent.dp(16f), top = parent.dp(16f), right = 0, bottom = parent.dp(16f))
                    input()
                    /**
                     * Если комментарий не разрешен показываем алерт на клике
                     */
                    frame {
                        // The overlay fills the comment frame and is added after the input, so it
                        // is drawn above it and takes the taps while it is visible.
                        id = DslR.idLayout.clickableFrame
                        width(ViewGroup.LayoutParams.MATCH_PARENT)
                        height(ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                }
                if (!isTablet) shadow()
            }
        }
) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val comment: ElberexEditText = itemView.findViewById(R.id.edit)
    private val list: RecyclerView = itemView.findViewById(R.id.list)
    private val frame: FrameLayout = itemView.findViewById(DslR.idLayout.clickableFrame)
    private val commentFrame: FrameLayout = itemView.findViewById(DslR.idLayout.commentFrame)
    private val statusFrame: View = itemView.findViewById(DslR.id.status)
    private val contentLayout: ViewGroup = itemView.findViewById(DslR.idLayout.contentLayout)
    // Taken from the application's assembly and used for haptic feedback on each option selection.
    private val hapticsService: HapticsService = BaseApp.application.assembly.getInstance(HapticsService::class.java)

    init {
        // Animates the showing and hiding of the error banner and the comment block.
        contentLayout.layoutTransition = LayoutTransition()

        comment.hint = string(R.string.common_comment_placeholder)
        // The comment starts disabled and dimmed; updateCommentField enables it once any option is
        // checked.
        comment.setVisibleEnabled(false)
        comment.setAlphaInputLayout(0.5f)
        comment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                // Text over Constants.TEXT_INPUT_LIMIT is cut back to the limit and the cursor
                // moves to the end. The early return keeps the oversized text out of the data. For
                // example, pasting ten characters past the limit leaves only the first
                // TEXT_INPUT_LIMIT characters in the field.
                if (s.length > Constants.TEXT_INPUT_LIMIT) {
                    val text = s.take(Constants.TEXT_INPUT_LIMIT).toString()
                    comment.text = text
                    comment.setSelection(text.length)
                    return
                }
                // Each accepted change passes a new CommentComponent with the whole current text
                // to the bound data through its unary plus operator; nothing is stored while no
                // data is bound.
                getActualData()?.let {
                    with(it) { +CommentComponent(s.toString()) }
                }
            }
        })
        // Reports the tap only while the comment is disabled, as the
        // action_click_on_disabled_comment action.
        frame.setOnClickListener {
            if (!comment.isEnabled) {
                componentClickListener.onComponentClick(getActualData(), "action_click_on_disabled_comment")
            }
        }
        list.layoutManager = LinearLayoutManager(itemView.context)
    }

    override fun refreshState(actualData: ComponentData) {
        // Commenting is allowed only when the data holds an IsAllowCommentingComponent. Otherwise
        // the whole comment block is hidden and its text is left as it was.
        if (actualData.data[IsAllowCommentingComponent::class.java] is IsAllowCommentingComponent) {
            commentFrame.visible()
            // Missing or wrongly typed entries clear the comment text.
            comment.text = (actualData.data[CommentComponent::class.java] as? CommentComponent)?.comment ?: ""
        } else {
            commentFrame.gone()
        }
        // The required-field banner depends only on IsErrorComponent.
        if (hasErrors(actualData)) statusFrame.visible() else statusFrame.gone()
        // If the ListComponent entry has another type or a null item list, the previous adapter
        // and the comment state are left as they are.
        actualData.data[ListComponent::class.java]?.let {
            it as? ListComponent
        }?.also { component ->
            component.items?.also { items ->
                ChooserAdapter(isMultipleChoice = actualData.data[IsMultipleChoiceComponent::class.java] is IsMultipleChoiceComponent, onSelect = {
                    updateCommentField()
                    hapticsService.trigger(itemView)
                    componentClickListener.onComponentClick(actualData, "action_chooser_change")
                }).also {
                    // A new ChooserAdapter is created on every refresh. Its onSelect first
                    // re-checks the comment field, then triggers haptics and reports
                    // action_chooser_change with the data from this refresh.
                    list.adapter = it
                    it.setItems(items)
                }
                // Brings the comment field in line with the checked state of the newly bound
                // items.
                updateCommentField()
            }
        }
        // The title is set last, and it is set even when there is no list.
        title.text = getTitle()
    }

    /**
     * Check if there are any errors
     */
    private fun hasErrors(actualData: ComponentData): Boolean {
        // True when the data holds IsErrorComponent, checked through ComponentData.contains.
        return actualData.contains(IsErrorComponent)
    }

    /**
     * Обновляет поле комментария
     */
    private fun updateCommentField() {
        // Reads getActualData() rather than the data passed to refreshState.
        val listComponent = getActualData().data[ListComponent::class.java] as? ListComponent
        val isCheckedExists: Boolean = listComponent?.items?.any {
            it.contains(IsCheckedComponent)
        } ?: false
        // Example: with three options and none checked, the overlay shows and the comment stays
        // disabled; checking one option hides the overlay and enables the comment. With no list,
        // isCheckedExists is false.
        if (isCheckedExists) {
            frame.gone()
        } else {
            frame.visible()
        }
        // Uses the same flag as the overlay, so the overlay is hidden exactly when the input is
        // enabled.
        comment.setVisibleEnabled(isCheckedExists)
    }
}
