/*
 * Holds the reward categories, each row drawn by CategoryHolder from reward_category_component.
 * showCategories replaces the whole list and redraws it.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.inflate
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

class RewardCategoriesAdapter<P>(presenter: P) :
    ListAdapter<P, ComponentData, CategoryHolder<P>>(presenter)
        where P : Presenter<*, *, *, *>, P : WidgetClick {

    private val categories: MutableList<ComponentData> = mutableListOf()

    fun showCategories(list: List<ComponentData>) {
        categories.clear()
        // A list of zero or one categories leaves the adapter empty. For example, one category
        // gives getItemCount 0, while two give 2.
        if (list.size > 1) {
            categories.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = categories.size

    override fun getItem(position: Int): ComponentData = categories[position]

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): CategoryHolder<P> {
        val view = parent.inflate(R.layout.reward_category_component)
        return CategoryHolder(view, presenter)
    }

}
