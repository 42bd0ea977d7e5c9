/*
 * Lists individual tag chips, each bound by TagComponentHolder with the given click listener.
 */
package com.elberex.core.view.adapters.tags

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class TagsAdapter(val listener: OnComponentClickListener) : ComponentAdapter() {

    init {
        setHasStableIds(true)
    }

    /**
     * Ids come from a tag's IdComponent, so chips keep their identity across updates; a tag that
     * lacks an IdComponent or its id falls back to the base adapter's id.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).get<IdComponent>()?.id?.toLong()
            ?: super.getItemId(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        TagComponentHolder(inflateView(parent, R.layout.item_tag_card), listener)
}
