/*
 * Shows task info as a transparent bottom sheet with an optional image and a markdown description.
 * Widgets resolve lazily from root. bindView wires nothing, so the image click listener is
 * attached only when showImage runs. The presenter decides whether showImage or hideImage is
 * called.
 */
package com.elberex.tasks.screens.details_info

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.toMarkDown
import com.elberex.tasks.R

class TasksDetailsInfoView : BottomSheetView<TasksDetailsInfoPresenter>() {
    private val image: ElberexImageComponentView by lazy { root.findViewById(R.id.image) }
    private val imageLayout: View by lazy { root.findViewById(R.id.image_layout) }
    private val description: TextView by lazy { root.findViewById<TextView>(R.id.description) }


    override fun getLayoutId(): Int {
        return R.layout.screen_tasks_details_info_frame
    }

    override fun isTransparent(): Boolean {
        return true
    }

    override fun needSaveTranparent(): Boolean {
        return true
    }


    override fun bindView(view: View) {

    }


    fun showImage(value: Image) {
        imageLayout.visibility = View.VISIBLE
        image.setImage(value)
        image.setOnClickListener { presenter.onImageClick() }
    }

    fun hideImage() {
        imageLayout.visibility = View.GONE
    }

    fun setDescription(value: String) {
        // The description is rendered as markdown, and the lambda passed to toMarkDown closes the
        // sheet through presenter.back when it is invoked.
        description.toMarkDown(value) { presenter.back() }
    }
}
