/*
 * Lists learning program items, each shown by a LearningProgramItemHolder bound to the shared
 * profile presenter. The items live in the data property, and both getItem and getItemCount read
 * from it, so the adapter reflects the last list that was assigned.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LearningProgramAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ComponentData, ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>>(
        presenter
    ) {
    /**
     * Starts empty, so nothing is shown until a list is assigned. Each assignment replaces the
     * whole contents and calls notifyDataSetChanged, which rebinds every visible row.
     */
    var data: List<ComponentData> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>> {
        return LearningProgramItemHolder(
            inflateView(parent, R.layout.material_holder_ds),
            presenter
        )
    }

    /**
     * Indexes data directly, so a position outside data throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): ComponentData {
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
