/*
 * Binds one process-screen field to an editable input with an optional comment box, a status frame
 * and a right-side action, all driven by the ComponentData the holder carries. refreshState reads
 * that data's components to choose the hint, input type, error display, comment visibility and
 * whether the field is typed into or only tapped. User actions flow the other way. Text and
 * comment watchers write UserInputComponent and CommentComponent back into the held data. Taps,
 * focus changes and scan taps are reported to OnComponentClickListener as action strings. Click,
 * scan and focus-gain handlers also call clearError after reporting.
 */
package com.elberex.tasks.screens.process.adapter

import android.animation.LayoutTransition
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.commonresources.dropDown
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.Constants
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsScanEnabledComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.utils.TintUtils
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame

/**
 * The item view is built by frame from FieldInputHolderClosure, which gets the tablet flag and
 * parent; every id looked up below must exist in that layout.
 */
class FieldInputHolder(
    parent: ViewGroup,
    private val componentClickListener: OnComponentClickListener,
    isTablet: Boolean,
) :
    CommonFieldHolder(
        frame(
            parent,
            FieldInputHolderClosure(isTablet, parent)
        )
    ) {

    /**
     * Поле ввода
     */
    private val input: ElberexEditText by lazy {
        itemView.findViewById(R.id.edit)
    }

    /**
     * Заголовок
     */
    private val titleView: TextView by lazy {
        itemView.findViewById(R.id.title)
    }

    /**
     * Поле ввода комментария
     */
    private val comment: ElberexEditText by lazy {
        itemView.findViewById(DslR.id.comment)
    }

    /**
     * Кликабельная зона
     */
    private val frame: FrameLayout = itemView.findViewById(DslR.idLayout.clickableFrame)

    /**
     * View комментария
     */
    private val commentFrame: FrameLayout = itemView.findViewById(DslR.idLayout.commentFrame)

    /**
     * Фрейм, отображающий строковой статус
     */
    private val statusFrame: View = itemView.findViewById(DslR.id.status)

    /**
     * [ViewGroup] Контент поля ввода
     */
    private val contentLayout: ViewGroup = itemView.findViewById(DslR.idLayout.contentLayout)

    /**
     * Иконка штрихкода
     */
    private val barcodeDrawable: Drawable? = TintUtils.setDrawableTint(
        itemView.context,
        R.drawable.ic_barcode,
        R.color.secondary,
    )

    /**
     * Экшен на иконку штрихкода в правом углу
     */
    private val barcodeClickAction = View.OnClickListener { _ ->
        componentClickListener.onComponentClick(actualData, "action_scan")
        // Reports action_scan with the currently held data first, then clears the field's error
        // state.
        clearError()
    }

    /**
     * Click listener для простого типа поля
     */
    private val clickListener = View.OnClickListener { _: View? ->
        componentClickListener.onComponentClick(actualData, "action_click")
        clearError()
    }

    /**
     * Click listener с экшеном дропдауна для поля с выпадающим списком
     */
    private val dropDownClickListener = View.OnClickListener { _: View? ->
        componentClickListener.onComponentClick(actualData, "action_dropdown_click")
        clearError()
    }

    /**
     * Обработчик фокуса
     */
    private val onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
        if (!hasFocus) {
            // Losing focus reports action_done only when the data itself carries no
            // IsSelectedComponent; gaining focus always reports action_enter and clears the error.
            if (!(actualData.contains(IsSelectedComponent))) {
                componentClickListener.onComponentClick(
                    actualData,
                    "action_done",
                )
            }
        } else {
            componentClickListener.onComponentClick(
                actualData,
                "action_enter",
            )
            clearError()
        }
    }


    /**
     * Listeners are attached once per holder and read whatever actualData the holder holds when an
     * event fires; refreshState only changes content and modes.
     */
    init {
        // LayoutTransition animates children of contentLayout as refreshState shows or hides them.
        val layoutTransition = LayoutTransition()
        contentLayout.layoutTransition = layoutTransition

        input.onFocusChangeListener = onFocusChangeListener
        input.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {} // no op
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trace: text one character over TEXT_INPUT_LIMIT is cut to the limit and the
                // cursor is moved to the end. setText fires this watcher again with exactly the
                // limit length, which takes the else branch and stores it, so over-long text never
                // reaches the data.
                s?.let {
                    // Текст длиннее 4000 символов обрезается
                    if (s.length > Constants.TEXT_INPUT_LIMIT) {
                        val inputText = s.take(Constants.TEXT_INPUT_LIMIT).toString()
                        input.setText(inputText)
                        input.setSelection(inputText.length)
                    } else {
                        // Each change writes the text as a UserInputComponent; when actualData is
                        // null, nothing is stored.
                        actualData?.apply { +UserInputComponent(s.toString()) }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {} // no op
        })

        comment.run {
            hint = string(R.string.common_comment_placeholder)
            // The comment box starts disabled; refreshState enables it only once a list item is
            // selected.
            setVisibleEnabled(false)
            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {} // no op
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Same limit handling as the main input: over-long comment text is cut and
                    // re-set, and in-range text is stored as a CommentComponent.
                    s?.let {
                        // Текст длиннее 4000 символов обрезается
                        if (s.length > Constants.TEXT_INPUT_LIMIT) {
                            val inputText = s.take(Constants.TEXT_INPUT_LIMIT).toString()
                            comment.setText(inputText)
                            comment.setSelection(inputText.length)
                        } else {
                            actualData?.apply { +CommentComponent((s.toString())) }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {} // no op
            })
            setOnClickListener {
                // Reports a tap on the comment only while the main input is disabled.
                if (!input.isEnabled) {
                    componentClickListener.onComponentClick(
                        actualData,
                        "action_click_on_disabled_comment",
                    )
                }
            }
        }

        // The frame is visible only while no list item is selected, so a tap on it reports
        // action_click_on_disabled_comment whenever the comment is still disabled.
        frame.setOnClickListener {
            if (!comment.isEnabled) {
                componentClickListener.onComponentClick(
                    actualData,
                    "action_click_on_disabled_comment",
                )
            }
        }
    }

    /**
     * Rebuilds the whole field on every bind, and later steps override earlier ones: the type
     * switch replaces the hint taken from the title, and the dropdown branch replaces the text set
     * from user input.
     */
    override fun refreshState(actualData: ComponentData) {
        titleView.text = getTitle()
        input.hint = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title

        // Dropdown fields skip the description error and get 8dp bottom padding instead of 16dp.
        val listComponentType = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "dropdown_multiple_choice"
        if (!listComponentType) {
            input.setError((actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description)
            // A non-empty description is shown as error text; a null or empty one hides the error
            // view.
            if ((actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description.isNullOrEmpty()) {
                input.hideError()
            } else {
                input.showError()
            }
            input.setPadding(
                itemView.dp(16f),
                itemView.dp(0f),
                itemView.dp(16f),
                itemView.dp(16f)
            )
        } else {
            input.hideError()
            input.setPadding(
                itemView.dp(16f),
                itemView.dp(0f),
                itemView.dp(16f),
                itemView.dp(8f)
            )
        }


        val userInput = ((actualData.data[UserInputComponent::class.java] as? UserInputComponent)?.input) ?: ""
        // setText also runs the text watcher, which writes this value back into the held data as a
        // UserInputComponent, an empty string when absent.
        input.setText(userInput)
        // Example: with IsErrorComponent and empty input, the status frame shows and the input is
        // not activated; with IsErrorComponent and input "abc", the status frame hides and the
        // input is activated instead.
        if (hasErrors(actualData) && userInput.isEmpty()) {
            statusFrame.visible()
        } else {
            statusFrame.gone()
        }
        input.setActivated(actualData.contains(IsErrorComponent) && userInput.isNotEmpty())
        // The comment box appears only when IsAllowCommentingComponent is present; its text is
        // reloaded from CommentComponent and passes through the comment watcher.
        if ((actualData.data[IsAllowCommentingComponent::class.java] as? IsAllowCommentingComponent) == null) {
            commentFrame.gone()
        } else {
            commentFrame.visible()
            comment.setText((actualData.data[CommentComponent::class.java] as? CommentComponent)?.comment ?: "")
        }

        // True only when a ListComponent has at least one item with IsSelectedComponent; a missing
        // list counts as none selected, which keeps the frame visible and the comment disabled.
        val hasSelectedItem = (actualData.data[ListComponent::class.java] as? ListComponent)?.items?.any { it.contains(IsSelectedComponent) } == true

        if (hasSelectedItem) {
            frame.gone()
        } else {
            frame.visible()
        }

        comment.setVisibleEnabled(hasSelectedItem)

        // The type string picks the hint and keyboard; unknown or missing types fall through to
        // multi-line text.
        when ((actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "number" -> {
                input.hint = string(R.string.common_answer_placeholder)
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }
            "email" -> {
                input.hint = string(R.string.common_email_placeholder)
                input.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            "phone" -> {
                input.hint = string(R.string.common_phone_placeholder)
                input.inputType = InputType.TYPE_CLASS_PHONE
            }
            "dropdown_multiple_choice" -> {
                input.hint = (string(R.string.common_choose_placeholder))

                // Collects titles of selected items; a selected item without a title is left out
                // of the count.
                val itemsChecked = arrayListOf<String>()
                (actualData.data[ListComponent::class.java] as? ListComponent)?.items?.forEach {
                    if (it.contains(IsSelectedComponent)) {
                        (it.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
                            itemsChecked.add(it)
                        }
                    }
                }

                // Example: one selected item titled X shows X, cut to the limit; three selected
                // show the plural string with 3; zero selected leaves the user-input text. One or
                // more selected also reports action_chooser_change on every refresh.
                if (itemsChecked.size == 1) {
                    input.setText(itemsChecked[0].take(Constants.TEXT_INPUT_LIMIT))
                    componentClickListener.onComponentClick(actualData, "action_chooser_change")
                } else if (itemsChecked.size > 1) {
                    input.setText(quantityString(R.plurals.common_d_answers_chosen_placeholder, itemsChecked.size, itemsChecked.size))
                    componentClickListener.onComponentClick(actualData, "action_chooser_change")
                }

                input.dropDown()
            }
            "datetime" -> {
                input.hint = string(R.string.common_ddmmyy_placeholder)
                input.inputType = InputType.TYPE_CLASS_DATETIME
            }
            else -> {
                input.hint = string(R.string.common_answer_placeholder)
                input.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
        }
        // ClickableComponent makes the input read-only and routes taps by type; without it the
        // input becomes editable and loses its click listener.
        if ((actualData.data[ClickableComponent::class.java] as? ClickableComponent) != null) {
            if ((actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "dropdown_multiple_choice") setClickable(
                "action_dropdown_click"
            )
            else setClickable("action_click")
        } else {
            setInputable()
        }
        // The right action is not touched for dropdown fields. Others get the barcode icon and
        // scan action when IsScanEnabledComponent is present; otherwise the action is shown with
        // no icon or listener.
        if ((actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type != "dropdown_multiple_choice") {
            if ((actualData.data[IsScanEnabledComponent::class.java] as? IsScanEnabledComponent) != null) showBarcodeAction()
            else showClearAction()
        }
    }

    private fun showBarcodeAction() {
        input.showActionRight()
        input.drawableRight = barcodeDrawable
        input.setActionRight(barcodeClickAction)
    }

    private fun showClearAction() {
        input.showActionRight()
        input.drawableRight = null
        input.setActionRight(null)
    }

    /**
     * An unrecognised action string still makes the input read-only but leaves the previous click
     * listener in place.
     */
    private fun setClickable(action: String) {
        input.readOnly()
        when (action) {
            "action_click" -> {
                input.setOnClickListener(clickListener)
            }
            "action_dropdown_click" -> {
                input.setOnClickListener(dropDownClickListener)
            }
        }
    }


    private fun setInputable() {
        input.writeOnly()
        input.setOnClickListener(null)
    }

    /**
     * Проверяет поле на ошибки
     */
    private fun hasErrors(actualData: ComponentData): Boolean {
        // Only IsErrorComponent counts here; description text is handled separately in
        // refreshState.
        return actualData.contains(IsErrorComponent)
    }

}
