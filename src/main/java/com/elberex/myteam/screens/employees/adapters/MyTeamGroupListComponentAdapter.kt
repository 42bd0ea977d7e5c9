/*
 * Builds the sections of the team screen. getItemViewType maps each item's IdComponent id to one
 * of four view-type codes. onCreateViewHolder turns that code into a manager header, a results
 * list, a managers group or an employees group. Every holder gets the presenter, and only the
 * results holder gets the scroll listener. The two methods must agree on the companion constants,
 * because the code produced by one is the code the other switches on.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.myteam.R
import com.elberex.myteam.data.Reports
import com.elberex.myteam.screens.employees.EmployeesPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MyTeamGroupListComponentAdapter(
    private val presenter: EmployeesPresenter,
    val scrollListener: HorizontalScrollListener.ScrollEventListener
) : ComponentAdapter() {

    companion object {
        /**
         * View-type codes: getItemViewType returns them and onCreateViewHolder consumes them.
         */
        const val managerWidget = 0
        const val reportsWidget = 1
        const val managersGroup = 2
        const val employeesGroup = 3
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        viewPresenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val holder: ScreenViewHolder<*, *> = when (type) {
            managerWidget -> {
                // Only the manager header layout is inflated here; the other holders are handed
                // the parent instead.
                val view = inflateView(parent, R.layout.item_manager_header)
                MyTeamManagerComponentHolder(view, presenter)
            }
            reportsWidget -> {
                MyTeamResultListComponentHolder(parent, presenter, scrollListener)
            }
            managersGroup -> {
                MyTeamManagersListComponentHolder(parent, presenter)
            }
            employeesGroup -> {
                // Any unexpected type code falls back to the employees group holder, the same as
                // code 3.
                MyTeamUserListComponentHolder(parent, presenter)
            }
            else -> MyTeamUserListComponentHolder(parent, presenter)
        }

        // The holders are declared with narrower generic types, and generic erasure means this
        // cast is not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        return holder as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

    override fun getItemViewType(position: Int): Int {
        // the section is chosen by the id component of the item
        return when ((getItem(position).data[IdComponent::class.java] as? IdComponent)?.id) {
            // For example, an item whose id equals Reports.TypeReportsGroup yields 1 and gets the
            // results holder. Any other id, or a missing IdComponent, yields 3.
            Reports.TypeManagerWidgetId -> managerWidget
            Reports.TypeReportsGroup -> reportsWidget
            Reports.TypeManagersGroup -> managersGroup
            else -> employeesGroup
        }
    }
}
