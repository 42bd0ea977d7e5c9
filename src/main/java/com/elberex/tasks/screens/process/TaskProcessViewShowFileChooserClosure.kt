/*
 * Handles taps in the file-chooser bottom sheet, where a row index means different actions
 * depending on whether the component's TypeStringComponent type is "image". Each handled row calls
 * a presenter method with the view's callback, and the sheet is then dismissed.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.tasks.screens.process.file_chooser_adapter.OnItemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog

class TaskProcessViewShowFileChooserClosure internal constructor(
        private val item: ComponentData,
        private val view: TaskProcessView,
        private val bottomSheetDialog: BottomSheetDialog
) : OnItemClickListener {

    override fun onItemClick(position: Int) {
        // A missing entry, or one of another class, counts as not an image and selects the
        // four-row mapping.
        val isImage = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "image"

        if (isImage) {
            when (position) {
                0 -> {
                    view.presenter.onFromGalleryDialogClick(view.callback)
                }
                1 -> {
                    view.presenter.onImageFromCameraDialogClick(view.callback)
                }
                2 -> {
                    view.presenter.onChooseImageDialogClick(view.callback)
                }
            }
        } else {
            // For other types, index 2 records video instead of choosing an image, and index 3
            // chooses a file; any index outside 0 to 3 calls nothing.
            when (position) {
                0 -> {
                    view.presenter.onFromGalleryDialogClick(view.callback)
                }
                1 -> {
                    view.presenter.onImageFromCameraDialogClick(view.callback)
                }
                2 -> {
                    view.presenter.onVideoFromCameraDialogClick(view.callback)
                }
                3 -> {
                    view.presenter.onChooseFileDialogClick(view.callback)
                }
            }
        }

        // Runs for every index, including one that matched no branch.
        bottomSheetDialog.dismiss()
    }

}
