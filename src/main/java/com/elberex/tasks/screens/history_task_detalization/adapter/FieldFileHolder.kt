/*
 * Binds one file-type field of a task history entry into a RecyclerView row, with a title, a type
 * caption, a size line, an icon and a nested comments list. Each refreshState call reads these
 * pieces out of the ComponentData map by component class, so any of them may be absent. Clicks on
 * the row and scroll requests from the nested comments adapter both go to the same
 * OnComponentClickListener, tagged with an action string. Both use the holder's actualData at the
 * moment of the event, not data captured at bind time.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.isCanOpenImage
import com.elberex.core.isImage
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.providers.TasksStringProvider
import java.util.Locale

class FieldFileHolder(view: View, componentClickListener: OnComponentClickListener) :
    ComponentHolder(view) {

    /**
     * Fetched from the application's assembly once per holder instance, so every bind reuses the
     * same provider.
     */
    private val stringProvider: TasksStringProvider =
        BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)

    private val title: TextView = view.findViewById(R.id.item_title)
    private val image: ElberexImageComponentView = view.findViewById(R.id.item_image)
    private val fileType: TextView = view.findViewById(R.id.item_file_type)
    private val fileSize: TextView = view.findViewById(R.id.item_file_size)
    private val commentsList: RecyclerView = view.findViewById(R.id.comments_list)
    /**
     * The comments adapter is created once per holder and reused across binds; its scrollBack
     * callback forwards "action_scroll_back" with whatever data the holder holds when it fires.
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
        // Chooses between "action_image" and "action_file". A field typed "image" always goes to
        // the image action. Otherwise the extension taken from the description URL decides, so a
        // field of another type whose extension passes isCanOpenImage also opens as an image.
        itemView.setOnClickListener {
            val typeField = actualData.data[TypeFieldComponent::class.java] as? TypeFieldComponent
            if (typeField?.type == "image") {
                componentClickListener.onComponentClick(
                    actualData,
                    "action_image"
                )
            } else {
                val description =
                    actualData.data[DescriptionComponent::class.java] as? DescriptionComponent
                // A missing description gives an empty URL rather than null, so the extension
                // lookup still runs.
                val fileUrl = description?.description.orEmpty()
                val fileExt = stringProvider.getExtensionFromUrl(fileUrl)
                val canOpenImage = fileExt.lowercase(Locale.getDefault()).isCanOpenImage
                if (canOpenImage) {
                    componentClickListener.onComponentClick(
                        actualData,
                        "action_image"
                    )
                } else {
                    componentClickListener.onComponentClick(
                        actualData,
                        "action_file"
                    )
                }
            }
        }

        // Set up once here rather than in refreshState, because the list and its adapter live as
        // long as the holder.
        commentsList.layoutManager = LinearLayoutManager(view.context)
        commentsList.adapter = commentsAdapter
    }

    override fun refreshState(actualData: ComponentData) {
        val description = actualData.data[DescriptionComponent::class.java] as? DescriptionComponent

        // The size line shows only when a description exists, and the title, caption and icon
        // below are written only in that case too.
        fileSize.isVisible = description?.description != null
        if (description?.description != null) {

            fileSize.maxLines = 1

            val fileUrl = description.description.orEmpty()
            val fileExt = stringProvider.getExtensionFromUrl(fileUrl)
            val size = actualData.data[IsFileComponent::class.java] as? IsFileComponent
            // A missing IsFileComponent is passed as size 0, and the provider builds the text from
            // the extension and that size.
            val sizeDescription = stringProvider.getSizeDescription(fileExt, size?.size ?: 0)
            fileSize.text = sizeDescription

            val fileTypeTitle =
                if ((actualData.data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type == "image") {
                    string(R.string.common_image_placeholder)
                } else {
                    string(R.string.common_file_placeholder)
                }
            fileType.text = fileTypeTitle

            val titleData = actualData.data[TitleComponent::class.java] as? TitleComponent
            title.text = titleData?.title.toString()

            // The icon uses isImage on the extension, a separate check from the isCanOpenImage
            // used for clicks, so the icon and the click action are decided independently.
            val typeField = actualData.data[TypeFieldComponent::class.java] as? TypeFieldComponent
            if (typeField?.type == "image") {
                image.setImage(R.drawable.ic_material_image_bg_light)
            } else {
                val canOpenImage = fileExt.lowercase(Locale.getDefault()).isImage
                if (canOpenImage) {
                    image.setImage(R.drawable.ic_material_image_bg_light)
                } else {
                    image.setImage(R.drawable.ic_material_document_bg_light)
                }
            }

        }

        val commentsData = actualData.data[CommentsListComponent::class.java] as? CommentsListComponent
        // Null items hide the list and also clear the adapter, so a recycled holder does not keep
        // showing comments from a previous row.
        commentsData?.items?.let {
            commentsList.visible()
            commentsAdapter.setItems(it)
        } ?: run {
            commentsList.gone()
            commentsAdapter.setItems(emptyList())
        }
    }
}
