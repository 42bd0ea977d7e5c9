/*
 * Fills one list row from its component data and triggers loading of the next page when the last
 * row is bound.
 */
package com.elberex.core.screens.select_screen

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

internal class SelectComponentViewCreateAdapterClosure1x2x2(
    private val selectView: SelectComponentView,
) : (ComponentHolder, ComponentData) -> Unit {

    override fun invoke(holder: ComponentHolder, item: ComponentData) {
        // Подгрузка следующей страницы при показе последнего элемента
        if (holder.absoluteAdapterPosition == (selectView.listAdapter.itemCount - 1)) {
            selectView.scrollDownPagination.onScrollIsDown()
        }

        val parentIcon = holder.itemView.findViewById<View>(R.id.parent_icon)
        val category = holder.actualData.get<CategoryTitleComponent>()

        // The parent icon is shown only for rows whose data has a CategoryTitleComponent.
        parentIcon.visibility = when (category) {
            is CategoryTitleComponent -> View.VISIBLE
            else -> View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.description)
            .apply {
                // A missing description sets null text, which TextView shows as empty, so the view
                // is then hidden.
                text = holder.actualData.get<DescriptionComponent>()?.description
                visibility = when (text.isEmpty()) {
                    true -> View.GONE
                    else -> View.VISIBLE
                }
            }

        holder.itemView.findViewById<RadioButton>(R.id.title)
            .apply {
                // The category title is put directly before the item title with no separator. For
                // example, "Fruit" and "Apple" give "FruitApple". Without a TitleComponent the
                // text is null, and the category is not shown at all.
                text = holder.actualData.get<TitleComponent>()?.title?.let {
                    val categoryName = holder.actualData
                        .get<CategoryTitleComponent>()
                        ?.title
                        .orEmpty()
                    return@let "$categoryName$it"
                }

                // The radio button is checked exactly when the row's data carries an
                // IsSelectedComponent.
                isChecked = holder.actualData.get<IsSelectedComponent>() != null
            }
    }
}
