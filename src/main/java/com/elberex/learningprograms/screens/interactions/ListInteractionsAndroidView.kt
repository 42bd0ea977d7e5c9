/*
 * Shows a bottom sheet that lists a material's interactions, titled with a materials label. The
 * adapter is created with the view but is only attached to the list in bindView. After that,
 * setData replaces its items and expands the sheet. Item taps go to the presenter, and the
 * listener's extra argument is dropped. The presenter can also show a dialog telling the user to
 * finish an earlier part first.
 */
package com.elberex.learningprograms.screens.interactions

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.string
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.learning_programs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ListInteractionsAndroidView : BottomSheetView<ListInteractionsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_list_interactions

    /**
     * The lookup waits until first use in bindView, after the layout exists.
     */
    private val list: RecyclerView by lazy { root.findViewById(R.id.list) }

    override fun getTitleBottomSheet(): String =
        string(context, R.string.lj_materials_to_video_button)

    private var adapter =
        LearningProgramMaterialsAdapter(object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, argument: String?) {
                presenter.onComponentClick(item)
            }
        })

    override fun bindView(view: View) {
        list.apply {
            isNestedScrollingEnabled = true
            layoutManager = LinearLayoutManager(this@ListInteractionsAndroidView.context)
            adapter = this@ListInteractionsAndroidView.adapter
        }
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
        // Expanding after filling makes the new items visible without the user having to drag the
        // sheet up.
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun showInteractionIsLockedDialog() {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setMessage(context.getString(R.string.learn_course_no_access_complete_previous_part_error_text))

        builder.setPositiveButton(
            android.R.string.ok
        ) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }

        // The dialog only dismisses itself and reports nothing back to the presenter.
        builder.create().show()
    }
}
