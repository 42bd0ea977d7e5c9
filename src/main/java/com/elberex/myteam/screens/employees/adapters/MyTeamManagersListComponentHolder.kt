/*
 * A group row holding a nested vertical list of manager items. It adds line separators and feeds
 * its items into an EmployeesAdapter built with the same presenter, so nested rows report to the
 * presenter directly.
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

class MyTeamManagersListComponentHolder(
    parent: ViewGroup,
    private val presenter: EmployeesPresenter
) : GroupComponentHolder<EmployeesAdapter>(parent.inflate(R.layout.item_component_group)) {

    init {
        // The decoration is added once, at construction, so rebinding a recycled group does not
        // stack separators.
        list.addItemDecoration(StubLineDecorator(itemView.context))
    }

    override fun getPresenter(): EmployeesPresenter {
        return presenter
    }

    override fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    override fun createAdapter(): EmployeesAdapter {
        return EmployeesAdapter(presenter)
    }

    override fun createLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(itemView.context)
    }

    /**
     * Clicks at group level are ignored; only the nested rows, through EmployeesAdapter's holders,
     * report clicks.
     */
    override fun onComponentClick(item: ComponentData) {
        //no-op
    }
}
