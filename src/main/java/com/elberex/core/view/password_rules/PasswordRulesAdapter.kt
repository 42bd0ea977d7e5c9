/*
 * Feeds password rule rows to a list. Every row inflates the same layout into a PasswordRuleHolder
 * and reads its item by position from items.
 */
package com.elberex.core.view.password_rules

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class PasswordRulesAdapter<P : Presenter<*, *, *, *>>(presenter: P) :
    ListAdapter<P, PasswordRuleItem, ScreenViewHolder<PasswordRuleItem, P>>(presenter) {

    /**
     * Assigning a new list triggers a full rebind through notifyDataSetChanged; changing the
     * current list in place does not notify the adapter.
     */
    var items: List<PasswordRuleItem> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: P
    ): ScreenViewHolder<PasswordRuleItem, P> {
        val view = inflateView(parent, R.layout.password_rule_layout)
        return PasswordRuleHolder(view, presenter)
    }

    override fun getItem(position: Int): PasswordRuleItem {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
