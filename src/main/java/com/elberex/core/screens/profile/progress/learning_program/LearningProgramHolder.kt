/*
 * Fills a widget group's nested list with learning program items through a LearningProgramAdapter
 * created for the group's presenter. setItems hands the whole WidgetListComponentData to the
 * adapter, which triggers a full refresh.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.WidgetListComponentData

class LearningProgramHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>

) : WidgetGroupHolder<LearningProgramAdapter, WidgetListComponentData>(
    view, presenter
) {
    private val title: TextView by lazy {
        itemView.findViewById(R.id.title)
    }

    override fun setItems(items: WidgetListComponentData) {
        // The WidgetListComponentData is assigned as the adapter's List of ComponentData and
        // replaces the previous items.
        adapter.data = items
    }

    override fun createAdapter(): LearningProgramAdapter {
        return LearningProgramAdapter(presenter)
    }

    /**
     * Clicks on the group itself do nothing. Each item handles its own clicks in
     * LearningProgramItemHolder.
     */
    override fun onWidgetClick() {
    }

    init {
        // Clears any compound drawables on the title, so it shows text only.
        title.setCompoundDrawables(null, null, null, null)
    }
}
