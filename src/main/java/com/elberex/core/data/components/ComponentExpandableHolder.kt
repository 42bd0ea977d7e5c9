/*
 * Expandable row holder that forwards refreshState to refreshStateComponent only when the data is
 * a ComponentData, so subclasses get a typed, non-null value and any other data is ignored.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

abstract class ComponentExpandableHolder(itemView: View) :
        ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    override fun refreshState(actualData: Any?) {
        (actualData as? ComponentData)?.let {
            refreshStateComponent(it)
        }
    }

    abstract fun refreshStateComponent(actualData: ComponentData)

}
