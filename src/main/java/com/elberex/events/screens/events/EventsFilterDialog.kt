/*
 * Builds and shows a Material alert dialog with two radio groups, one for attendance necessity and
 * one for participation type. The caller passes a flag array whose slots are addressed by the
 * index constants, and show() checks the radio buttons that match it. Pressing Done hands the
 * checked button ids of both groups back to the caller, who must map them to flags again. Cancel
 * only dismisses the dialog.
 */
package com.elberex.events.screens.events

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.elberex.core.string
import com.elberex.events.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * @see R.layout.dialog_events_filter
 */
class EventsFilterDialog(context: Context, val isPlans: Boolean) : MaterialAlertDialogBuilder(context) {

    /**
     * Slots in the flag array passed to show(); it needs at least five entries when the type flags
     * are read.
     */
    companion object {
        const val NECESSARY_INDEX = 0
        const val UNNECESSARY_INDEX = 1
        const val ONLINE_INDEX = 2
        const val OFFLINE_INDEX = 3
        const val ZOOM_INDEX = 4
    }

    fun show(selected: BooleanArray, onDoneClick: (radiobuttonNecessityId: Int, radiobuttonTypeId: Int) -> Unit) {
        val view = View.inflate(context, R.layout.dialog_events_filter, null)
        val radiobuttonNecessityAny = view.findViewById<RadioButton>(R.id.visiting_any)
        val radiogroupNecessity = view.findViewById<RadioGroup>(R.id.visiting)
        val radiobuttonNecessityNecessary = view.findViewById<RadioButton>(R.id.visiting_necessary)
        val radiobuttonNecessityUnnecessary = view.findViewById<RadioButton>(R.id.visiting_unnecessary)
        val radiobuttonTypeAny = view.findViewById<RadioButton>(R.id.participation_any)
        val radiogroupType = view.findViewById<RadioGroup>(R.id.participation)
        val radiobuttonTypeOnline = view.findViewById<RadioButton>(R.id.participation_online)
        val radiobuttonTypeOffline = view.findViewById<RadioButton>(R.id.participation_offline)
        val radiobuttonTypeZoom = view.findViewById<RadioButton>(R.id.participation_zoom)
        // For plans the zoom option is hidden, but it can still be checked below from its flag.
        if (isPlans) radiobuttonTypeZoom.visibility = View.GONE
        // Both flags set maps to "any". For example, [true, true, …] checks the any button, while
        // [true, false, …] checks only "necessary".
        if (selected[NECESSARY_INDEX] && selected[UNNECESSARY_INDEX]) {
            radiobuttonNecessityAny.isChecked = true
        } else {
            radiobuttonNecessityNecessary.isChecked = selected[NECESSARY_INDEX]
            radiobuttonNecessityUnnecessary.isChecked = selected[UNNECESSARY_INDEX]
        }
        if (selected[ONLINE_INDEX] && selected[OFFLINE_INDEX]) {
            radiobuttonTypeAny.isChecked = true
        } else {
            radiobuttonTypeOnline.isChecked = selected[ONLINE_INDEX]
            radiobuttonTypeOffline.isChecked = selected[OFFLINE_INDEX]
            // The zoom flag is read only when online and offline are not both set, so "any" for
            // type ignores it.
            radiobuttonTypeZoom.isChecked = selected[ZOOM_INDEX]
        }
        setTitle(R.string.events_filter_filter_events_text)
        setView(view)
        setNegativeButton(string(context, R.string.common_cancel_button)) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
        // Ids come straight from the radio groups, so a group with nothing checked yields -1, and
        // the listener must translate ids back into flags.
        setPositiveButton(string(context, R.string.common_done_button)) { _: DialogInterface, _: Int -> onDoneClick(radiogroupNecessity.checkedRadioButtonId, radiogroupType.checkedRadioButtonId) }
        super.show()
    }
}
