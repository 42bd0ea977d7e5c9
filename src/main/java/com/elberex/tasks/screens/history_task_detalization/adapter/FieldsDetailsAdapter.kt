/*
 * Chooses a view type for each ComponentData row and creates the holder for that type. A
 * TypeStringComponent of "multiple_choice" comes first; otherwise a TypeFieldComponent of "file"
 * or "image" selects typeFile or typeImage, and anything else, including a missing component,
 * gives fieldValue. In onCreateViewHolder, typeFile and typeImage both reach the else branch, so
 * file and image rows share FieldFileHolder and its layout.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

class FieldsDetailsAdapter(
    private val componentClickListener: OnComponentClickListener,
    private val isTablet: Boolean
) : ComponentAdapter() {

    override fun getItemViewType(position: Int): Int {
        // A row with "multiple_choice" gets typeMultipleChoice whatever its TypeFieldComponent
        // says.
        return if (getItem(position).get<TypeStringComponent>()?.type == "multiple_choice") {
            typeMultipleChoice
        } else {
            when (getItem(position).get<TypeFieldComponent>()?.type) {
                "file" -> typeFile
                "image" -> typeImage
                else -> fieldValue
            }
        }

    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            fieldValue -> {
                FieldInputValueHolder(
                    inflateView(parent, R.layout.item_input_field),
                    componentClickListener
                )
            }
            typeMultipleChoice -> {
                FieldMultipleChoiceHolder(
                    inflateView(parent, R.layout.item_multiple_field),
                    componentClickListener
                )
            }
            else -> FieldFileHolder(
                inflateView(parent, R.layout.item_file_field),
                componentClickListener
            )
        }
    }

    /**
     * FieldsItemDecoration also reads these values to decide which rows get a divider, so a new
     * type must be added there too.
     */
    companion object {
        const val fieldValue = 0
        const val typeFile = 1
        const val typeImage = 2
        const val typeMultipleChoice = 3
    }
}
