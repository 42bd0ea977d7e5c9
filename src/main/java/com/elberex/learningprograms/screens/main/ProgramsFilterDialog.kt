/*
 * Builds and shows a Material alert dialog with two sort radio buttons and five status checkboxes.
 * A seven-slot boolean array, laid out by the companion's index constants, presets the controls.
 * The done button reads the controls back into a fresh array with the same layout and passes it to
 * the callback. Cancel only dismisses the dialog, so the callback runs only from done.
 */
package com.elberex.learningprograms.screens.main

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton

import com.elberex.core.string
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ProgramsFilterDialog(context: Context) : MaterialAlertDialogBuilder(context) {

    /**
     * Slots 0 and 1 belong to the sort radio buttons and slots 2 to 6 to the status checkboxes.
     * Any array passed in therefore needs at least seven entries.
     */
    companion object {
        const val BY_DEFAULT_INDEX = 0
        const val RATING_DECREASING_INDEX = 1
        const val ASSIGNED_INDEX = 2
        const val IN_PROGRESS_INDEX = 3
        const val ON_REVIEW_INDEX = 4
        const val FAILED_INDEX = 5
        const val SUCCESS_INDEX = 6
    }

    /**
     * If selected has fewer than seven elements, indexing throws ArrayIndexOutOfBoundsException.
     * The array is only read here and never written.
     */
    fun show(selected: BooleanArray, onDoneClick: (selected: BooleanArray) -> Unit) {
        val view = View.inflate(context, com.elberex.learning_programs.R.layout.dialog_programs_filter, null)

        val ratingDecreasing = view.findViewById<RadioButton>(com.elberex.learning_programs.R.id.rating_decreasing)
        val byDefault = view.findViewById<RadioButton>(com.elberex.learning_programs.R.id.by_default)
        val assigned = view.findViewById<CheckBox>(com.elberex.learning_programs.R.id.assigned)
        val inProgress = view.findViewById<CheckBox>(com.elberex.learning_programs.R.id.in_progress)
        val onReview = view.findViewById<CheckBox>(com.elberex.learning_programs.R.id.on_review)
        val failed = view.findViewById<CheckBox>(com.elberex.learning_programs.R.id.failed)
        val success = view.findViewById<CheckBox>(com.elberex.learning_programs.R.id.passed)

        // The status labels come from shared string resources and are capitalized so each begins
        // with an upper-case letter.
        assigned.text = context.resources.getText(com.elberex.learning_programs.R.string.common_assigned_fem_gen_status_text)
            .toString().capitalize()
        inProgress.text = context.resources.getText(com.elberex.learning_programs.R.string.common_in_progress_status_text)
            .toString().capitalize()
        onReview.text = context.resources.getText(com.elberex.learning_programs.R.string.common_under_check_status_text)
            .toString().capitalize()
        failed.text = context.resources.getText(com.elberex.learning_programs.R.string.common_failed_fem_gen_status_text)
            .toString().capitalize()
        success.text = context.resources.getText(com.elberex.learning_programs.R.string.common_passed_fem_gen_status_text)
            .toString().capitalize()

        // Only true flags are applied, so a false entry leaves the control in the state the
        // inflated layout gives it.
        if (selected[BY_DEFAULT_INDEX]) byDefault.isChecked = true
        if (selected[RATING_DECREASING_INDEX]) ratingDecreasing.isChecked = true
        if (selected[ASSIGNED_INDEX]) assigned.isChecked = true
        if (selected[IN_PROGRESS_INDEX]) inProgress.isChecked = true
        if (selected[ON_REVIEW_INDEX]) onReview.isChecked = true
        if (selected[FAILED_INDEX]) failed.isChecked = true
        if (selected[SUCCESS_INDEX]) success.isChecked = true

        setTitle(com.elberex.learning_programs.R.string.common_filters_title_text)
        setView(view)
        setNegativeButton(context.string(com.elberex.learning_programs.R.string.common_cancel_button)) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
        }
        setPositiveButton(context.string(com.elberex.learning_programs.R.string.common_done_button)) { _, _ ->
            val value = BooleanArray(7) { index -> false }
            value[BY_DEFAULT_INDEX] = byDefault.isChecked
            value[RATING_DECREASING_INDEX] = ratingDecreasing.isChecked
            value[ASSIGNED_INDEX] = assigned.isChecked
            value[IN_PROGRESS_INDEX] = inProgress.isChecked
            value[ON_REVIEW_INDEX] = onReview.isChecked
            value[FAILED_INDEX] = failed.isChecked
            value[SUCCESS_INDEX] = success.isChecked

            onDoneClick(value)
        }
        // Calls the builder's own show, which creates and displays the dialog; super avoids
        // recursing into this overload.
        super.show()
    }
}
