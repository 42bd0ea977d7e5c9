/*
 * Picks one of four row layouts for each field component from its type string and builds the
 * matching holder. Every holder gets the same click listener, and all but the description holder
 * also get the tablet flag. updateItem is the return path: it writes a chosen file path into the
 * component stored at a known adapter position, then redraws that row.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.utils.FileUtils
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenData
import com.elberex.screens.ScreenRouter
import com.elberex.screens.ScreenViewController
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

class FieldsComponentAdapter(
    private val componentClickListener: OnComponentClickListener,
    private val isTablet: Boolean
) : ComponentAdapter() {

    companion object {
        const val TYPE_INPUT_FIELD = 0
        const val TYPE_CHOOSER_UNDER_QUESTION = 1
        const val TYPE_DESCRIPTION = 2
        const val TYPE_FILE_FIELD = 3
    }

    override fun getItemViewType(position: Int): Int {
        // A missing TypeStringComponent or an unknown string falls to TYPE_INPUT_FIELD. "file" and
        // "image" share one view type, so for example "image" gives 3.
        return when (getItem(position).get<TypeStringComponent>()?.type) {
            "multiple_choice" -> TYPE_CHOOSER_UNDER_QUESTION
            "description" -> TYPE_DESCRIPTION
            "file", "image" -> TYPE_FILE_FIELD
            else -> TYPE_INPUT_FIELD
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Only 0, 1 and 2 are matched explicitly, so TYPE_FILE_FIELD and any other value reach the
        // file holder in the else branch.
        return when (viewType) {
            TYPE_INPUT_FIELD -> FieldInputHolder(parent, componentClickListener, isTablet)
            TYPE_CHOOSER_UNDER_QUESTION -> FieldMultipleChoiceHolder(
                parent,
                componentClickListener,
                isTablet
            )
            TYPE_DESCRIPTION -> {
                // The description row is the only one whose view is inflated here, and it does not
                // receive isTablet.
                val view = inflateView(parent, R.layout.item_task_description)
                DescriptionHolder(view, componentClickListener)
            }
            else -> FieldFileHolder(parent, componentClickListener, isTablet)
        }
    }

    fun updateItem(path: String, componentData: ComponentData) {
        // The row is found through the AdapterPositionComponent carried by the passed data, not by
        // searching. Without that component nothing changes. The image, the user input and the
        // byte size are all derived from the same path.
        componentData.get<AdapterPositionComponent>()?.position?.let { position ->
            getItem(position).apply {
                +ImageComponent(Image(path))
                +UserInputComponent(path)
                +IsFileComponent(FileUtils.getSizeInBytes(path))
            }
            // The row must be notified so its holder rebinds with the components just added.
            notifyItemChanged(position)
        }
    }
}
