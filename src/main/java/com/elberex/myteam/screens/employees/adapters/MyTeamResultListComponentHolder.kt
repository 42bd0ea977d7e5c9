/*
 * Binds a card group row whose inner list reports horizontal scrolling to the given scroll
 * listener, while clicks from this holder and from the adapter it builds all go to the one click
 * listener.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.GroupComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.myteam.R

class MyTeamResultListComponentHolder(
    view: ViewGroup,
    private val listener: OnComponentClickListener,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : GroupComponentHolder<MyTeamResultListAdapter>(view.inflate(R.layout.item_card_group)){

    init{
        // Runs once, when the holder is created, so each inner list has exactly one wrapped scroll
        // listener.
        list.addOnScrollListener(HorizontalScrollListener(scrollListener))
    }

    override fun onComponentClick(item: ComponentData) {
        listener.onComponentClick(item)
    }

    override fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    /**
     * The adapter gets the same listener, so a click on a row inside the card goes where a click
     * on the group goes.
     */
    override fun createAdapter(): MyTeamResultListAdapter {
        return MyTeamResultListAdapter(listener)
    }

}
