/*
 * Shows one file-type question in the personal data list: its name, an optional linked hint, a
 * document icon and the readable size of the attached file. Tapping the row opens a bottom sheet
 * with camera, gallery and file options, plus removal when a value exists. The chosen option hands
 * callback to the presenter. callback measures the returned path and keeps it only between 300 KB
 * and 5 MB. It then stores a FileValue into the question, reports the position to the presenter
 * and redraws the icon and size.
 */
package com.elberex.core.screens.personal_data.holders

import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.FileValue
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.string
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File

class PersonalDataFileViewHolder(itemView: View, presenter: PersonalDataPresenter, private val deepLinkHandler: DeepLinkHandler) : PersonalDataBaseViewHolder(itemView, presenter) {

    private val name: TextView = itemView.findViewById(R.id.name)
    private val hint: TextView = itemView.findViewById(R.id.hint)
    private val imageView: ElberexImageView = itemView.findViewById(R.id.image)
    private val sizeView: TextView = itemView.findViewById(R.id.size)

    init {
        // The retake flag follows whether the question already holds a non-empty value; it picks
        // the first option's label and decides whether removal is offered.
        itemView.setOnClickListener { showImageChooser(item.name, !item.value.value.isNullOrEmpty()) }
    }

    private val callback: (String) -> Unit  = {path ->
        val file = File(path)
        val uri = if (path.startsWith("/")) Uri.fromFile(file) else Uri.parse(path)
        val fileSize = if (file.exists()) file.length() else {
            var size = 0L
            var descriptor: AssetFileDescriptor? = null
            try {
                descriptor = itemView.context.contentResolver.openAssetFileDescriptor(uri, "r")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            descriptor?.let {
                size = it.length
            }
            size
        }
        if (fileSize > SIZE_MAX) {
            error = true
        } else if (fileSize < SIZE_MIN) {
            error = true
        } else {
            error = false
            val value = FileValue()
            val size = FileSizeUtils.readableFileSize(fileSize)
            value.value = uri.toString()
            value.size = size
            item.value = value
        }
        presenter.updateQuestionAndNotifyHeader(adapterPosition)
        updateFileState()
    }

    private val item: Question
        get() = getActualData() as Question

    private val itemValue: FileValue
        get() = item.value as FileValue

    /**
     * Reads the question from the item getter, not from the argument, so any call redraws the
     * current question.
     */
    override fun refreshState(actualData: Any?) {
        name.text = item.name
        if (item.hint.isNullOrEmpty()) hint.visibility = View.GONE else {
            deepLinkHandler.handle(hint, Html.fromHtml(item.hint))
            hint.visibility = View.VISIBLE
        }
        updateFileState()
    }

    private fun updateFileState() {
        // Only null counts as empty here, while the row's click handler also treats an empty
        // string as no value.
        if (item.value.value == null) {
            setImageEmpty()
            hideSize()
        } else {
            showSize(itemValue.size)
            setImageAdded()
        }
    }

    private fun onRemoveClick() {
        // Clearing the value and resetting error before the redraw makes both the view and the
        // presenter show an empty question with no error.
        item.value.value = null
        error = false
        refreshState(item)
        presenter.updateQuestionAndNotifyHeader(adapterPosition)
    }

    private fun setImageEmpty() {
        imageView.setErrorDesc(ErrorDesc(R.color.primary, R.drawable.ic_file_add))
        imageView.setImage(null)
    }

    private fun setImageAdded() {
        imageView.setErrorDesc(ErrorDesc(R.color.stub, R.drawable.ic_file_document))
        imageView.setImage(null)
    }

    private fun showSize(size: String?) {
        sizeView.text = size
        sizeView.visibility = View.VISIBLE
    }

    private fun hideSize() {
        sizeView.visibility = View.GONE
    }


    private fun showImageChooser(title: String?, retake: Boolean) {
        val dialog = BottomSheetDialog(itemView.context)
        val adapter = ArrayAdapter<String>(itemView.context, R.layout.item_chooser_text)
        val view = LayoutInflater.from(itemView.context).inflate(R.layout.dialog_image_chooser, itemView as ViewGroup, false)
        val titleView: TextView = view.findViewById(R.id.title)
        titleView.text = title
        val listView: ListView = view.findViewById(R.id.list)
        listView.adapter = adapter
        val list = mutableListOf(
                string(if (retake) R.string.profile_personal_data_retake_photo_button_text else R.string.profile_personal_data_take_photo_button_text),
                string(R.string.profile_personal_data_choose_from_gallery_button_text),
                string(R.string.profile_personal_data_choose_file_button_text)
        )
        val removeView = view.findViewById<TextView>(R.id.remove)
        if (retake) {
            removeView.visibility = View.VISIBLE
            removeView.setOnClickListener {
                dialog.dismiss()
                onRemoveClick()
            }
        } else removeView.visibility = View.GONE
        adapter.clear()
        adapter.addAll(list)
        listView.setOnItemClickListener { _, _, position, _ ->
            when (position) {
                // These indices must match the order of list above; reordering the options needs
                // the same change here.
                0 /*camera*/ -> presenter.onFromCameraDialogClick(callback)
                1  /*gallery*/ -> presenter.onFromGalleryDialogClick(callback)
                2 /*files*/ -> presenter.onFromFileDialogClick(callback)
            }
            dialog.dismiss()
        }
        dialog.setContentView(view)
        val behavior = BottomSheetBehavior.from(view.parent as View)
        // Peek height is set once the sheet is shown, after the inflated view has been measured,
        // so all of its content is visible without dragging.
        dialog.setOnShowListener { behavior.peekHeight = view.height }
        dialog.show()
    }

    companion object {
        /**
         * Both limits are raw byte counts; FileSizeUtils formats a readable size only for files
         * that pass.
         */
        private const val SIZE_MAX = 5 * 1024 * 1024 //5 MB
        private const val SIZE_MIN = 300 * 1024 //300 KB
    }
}
