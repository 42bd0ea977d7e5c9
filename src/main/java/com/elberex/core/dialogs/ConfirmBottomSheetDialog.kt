/*
 * Builds a full-screen dialog that hosts a bottom sheet with a list of selectable rows, an
 * optional title and description, and an optional close toolbar. The Builder gathers settings and
 * buttons, then build() inflates the layout and puts an Adapter over the button list into the
 * RecyclerView. On confirm, the adapter's selected buttons go to the dialog listener and the
 * dialog is dismissed. The Adapter's list of selected positions decides selection and is copied
 * into each Button's selected flag when a row is bound. ButtonHolder draws a checkbox or radio
 * indicator and reports taps by adapter position.
 */
package com.elberex.core.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.inflate
import com.elberex.core.view.ElberexToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ConfirmBottomSheetDialog private constructor() {
    /**
     * id is the index at which the button was added and serves as its stable RecyclerView id;
     * selected is overwritten by the adapter each time the row is bound.
     */
    class Button(val id: Int, val text: CharSequence, var selected: Boolean, val payload: Any?)

    class Builder(private val context: Context) {
        private val buttons = ArrayList<ConfirmBottomSheetDialog.Button>()
        private var title: String? = null
        private var description: String? = null
        /**
         * Defaults to multi-select, so single() must be called to get radio-style behaviour.
         */
        private var multiselect: Boolean = true
        private var cancelable: Boolean = true
        private var buttonListener: ((button: Button, index: Int) -> Unit)? = null
        private var dialogListener: ((buttons: List<Button>) -> Unit)? = null

        fun title(text: String) = apply {
            this.title = text
        }

        fun description(text: String) = apply {
            this.description = text
        }

        fun button(name: CharSequence, selected: Boolean = false, payload: Any? = null) = apply {
            // The id is the list size before adding, so ids run 0, 1, 2… in call order and equal
            // each button's list position.
            buttons.add(Button(buttons.size, name, selected, payload))
        }

        fun multiselect() = apply {
            multiselect = true
        }

        fun single() = apply {
            multiselect = false
        }

        fun itemListener(listener: (button: Button, index: Int) -> Unit) = apply {
            buttonListener = listener
        }

        fun dialogListener(listener: (buttons: List<Button>) -> Unit) = apply {
            dialogListener = listener
        }

        fun cancelable(enabled: Boolean) = apply {
            cancelable = enabled
        }

        @SuppressLint("InflateParams")
        fun build(): Dialog {
            val dialog = Dialog(context, R.style.BaseAlertDialog)
            val dialogView = View.inflate(context, R.layout.dialog_bottom_sheet, null)

            dialog.setContentView(dialogView)
            dialog.setCancelable(cancelable)

            val adapter =
                Adapter(
                    buttons,
                    multiselect,
                    buttonListener
                )
            val list = dialogView.findViewById<RecyclerView>(R.id.dialog_list)
            list.adapter = adapter
            list.layoutManager = LinearLayoutManager(context)

            // The listener receives buttons in selection order: preselected ones first in index
            // order, then each later tap appended.
            dialogView.findViewById<View>(R.id.dialog_confirm).setOnClickListener {
                dialogListener?.invoke(adapter.getSelectedItems())
                dialog.dismiss()
            }

            val titleView = dialogView.findViewById<TextView>(R.id.dialog_title)
            if (!title.isNullOrEmpty()) {
                titleView.visibility = View.VISIBLE
                titleView.text = title
            } else {
                titleView.visibility = View.GONE
            }

            // The lookup is nullable, so the description is applied only when the inflated layout
            // contains that view.
            val descriptionView = dialogView.findViewById<TextView?>(R.id.dialog_description)
            if (descriptionView != null) {
                if (!description.isNullOrEmpty()) {
                    descriptionView.visibility = View.VISIBLE
                    descriptionView.text = description
                } else {
                    descriptionView.visibility = View.GONE
                }
            }

            // Close-on-tap for the root view and the close icon is wired only when the toolbar
            // exists in the layout and the dialog is cancelable.
            dialogView.findViewById<ElberexToolbar?>(R.id.dialog_toolbar)?.also {
                if (cancelable) {
                    dialogView.setOnClickListener {
                        dialog.dismiss()
                    }
                    it.setNavigationOnClickListener {
                        dialog.dismiss()
                    }
                    it.navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_close)
                    it.visibility = View.VISIBLE
                } else {
                    it.navigationIcon = null
                    it.visibility = View.GONE
                }
            }

            // A full-screen, transparent window lets the sheet slide within the whole screen
            // instead of a framed dialog box.
            dialog.window?.apply {
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                setBackgroundDrawableResource(android.R.color.transparent)
            }
            val sheetBehavior = BottomSheetBehavior.from(
                dialogView.findViewById<View>(
                    R.id.dialog_bottom_sheet
                )
            )
            // A non-cancelable sheet cannot be dragged to the hidden state, which is the state
            // that dismisses the dialog below.
            sheetBehavior.isHideable = cancelable
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            // Zero peek while collapsed keeps the sheet out of view until the show listener opens
            // it.
            sheetBehavior.setPeekHeight(0, false)
            sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Swiping the sheet fully down ends the dialog, not just the sheet.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dialog.dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
            dialog.setOnShowListener {
                sheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                // Peek becomes half of the laid-out root height, read once the dialog is shown;
                // e.g. a 1600 px root gives an 800 px peek.
                sheetBehavior.setPeekHeight((dialogView.height / 2f).toInt(), true)
            }
            return dialog
        }

        fun show() = build().show()
    }

    private class Adapter(
        val items: List<Button>,
        val multiselect: Boolean,
        val onClickListener: ((button: Button, position: Int) -> Unit)? = null
    ) : RecyclerView.Adapter<ButtonHolder>() {

        /**
         * Positions in the order they were selected; selection state lives here, not in
         * Button.selected.
         */
        private val selectedPositions = ArrayList<Int>()

        init {
            setHasStableIds(true)
            // Preselected buttons are seeded in index order. In single mode, several can stay
            // selected until the first tap clears them.
            items.forEachIndexed { index, button ->
                if (button.selected) {
                    selectedPositions.add(index)
                }
            }
        }

        override fun getItemId(position: Int) = items[position].id.toLong()

        /**
         * The tap first updates selection, then calls the item listener. The Button passed still
         * holds the selected value from its last bind, because the flag is refreshed only in
         * onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonHolder {
            return ButtonHolder(
                parent.inflate(R.layout.item_dialog_select_button),
                multiselect
            ) { position ->
                setSelected(position)
                onClickListener?.invoke(items[position], position)
            }
        }

        override fun onBindViewHolder(holder: ButtonHolder, position: Int) {
            items[position].selected = selectedPositions.contains(position)
            holder.bind(items[position])
        }

        override fun getItemCount() = items.size

        /**
         * In single mode, all rows are cleared and refreshed first, so the toggle below always
         * adds: tapping the selected row 2 leaves row 2 selected. In multi mode, the same tap
         * deselects it.
         */
        fun setSelected(position: Int) {
            if (!multiselect) {
                val previous = selectedPositions.toList()
                selectedPositions.clear()
                previous.forEach {
                    notifyItemChanged(it)
                }
            }

            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            notifyItemChanged(position)
        }

        /**
         * Maps stored positions back to buttons, keeping selection order.
         */
        fun getSelectedItems() = selectedPositions.map {
            items[it]
        }
    }

    private class ButtonHolder(
        view: View,
        multiselect: Boolean,
        listener: (position: Int) -> Unit
    ) :
        RecyclerView.ViewHolder(view) {
        private val textView = view.findViewById<CheckedTextView>(R.id.title)
        init {
            // Picks the theme's platform checkbox or radio-button indicator to match the selection
            // mode.
            val attribute = if (multiselect) {
                android.R.attr.listChoiceIndicatorMultiple
            } else {
                android.R.attr.listChoiceIndicatorSingle
            }

            // The drawable is read before the TypedArray is recycled, then placed at the end side
            // of the text.
            view.context.obtainStyledAttributes(intArrayOf(attribute)).also {
                val drawable = it.getDrawable(0)
                it.recycle()
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            }
            itemView.setOnClickListener {
                // Uses the holder's current adapter position at click time rather than the
                // position it was bound at.
                listener(absoluteAdapterPosition)
            }
        }

        fun bind(button: ConfirmBottomSheetDialog.Button) {
            textView.text = button.text
            textView.isChecked = button.selected
        }
    }
}
