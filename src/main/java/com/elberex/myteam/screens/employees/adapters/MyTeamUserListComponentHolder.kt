/*
 * Binds a group row that shows employees as a vertical list: items pass straight to an
 * EmployeesAdapter built from the presenter, and a StubLineDecorator is added to the list.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.GroupComponentHolder
import com.elberex.core.inflate
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesPresenter

class MyTeamUserListComponentHolder(
    parent: ViewGroup,
    val presenter: EmployeesPresenter
) : GroupComponentHolder<EmployeesAdapter>(parent.inflate(R.layout.item_component_group)) {

    /**
     * Left empty, so clicks at group level do nothing here; only the adapter receives the
     * presenter.
     */
    override fun onComponentClick(item: ComponentData) {
    }

    override fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    init {
        list.addItemDecoration(StubLineDecorator(itemView.context))
    }

    override fun createAdapter(): EmployeesAdapter {
        return EmployeesAdapter(presenter)
    }

    override fun createLayoutManager(): LinearLayoutManager {
        // A LinearLayoutManager built from only a context lays rows out vertically.
        return LinearLayoutManager(itemView.context)
    }
}
