/*
 * Adapter for the deadline widget's horizontal list. It holds a plain list of ComponentData and
 * builds a DeadlineContentItemHolder from the same layout for every position, whatever the view
 * type.
 */
package com.elberex.core.screens.profile.progress.deadline_content

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class DeadlineContentAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ComponentData, ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>>(
        presenter
    ) {

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>,

        ): ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>> {
        return DeadlineContentItemHolder(
            inflateView(parent, R.layout.material_holder_ds),
            presenter
        )
    }

    /**
     * Setting a new list redraws everything at once with no per-item diffing, so changing one
     * entry rebinds every visible row.
     */
    var data: List<ComponentData> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): ComponentData = data[position]

    override fun getItemCount(): Int = data.size
}
