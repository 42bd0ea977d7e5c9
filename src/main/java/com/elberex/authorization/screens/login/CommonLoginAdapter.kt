/*
 * Base adapter for login-screen lists that sorts each item into a view type by the components in
 * its data, then builds the matching view holder for that type. Title and empty rows use fixed
 * layouts, while subclasses supply the holder for spec-typed rows.
 */
package com.elberex.authorization.screens.login

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsTitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

abstract class CommonLoginAdapter : ComponentAdapter() {
    /**
     * The checks run in order, so an item with both a TypeStringComponent and an IsTitleComponent
     * becomes SPEC_TYPE, and an item with neither becomes EMPTY.
     */
    override fun getItemViewType(position: Int): Int =
            when {
                getItem(position).data.get(TypeStringComponent::class.java) is TypeStringComponent -> SPEC_TYPE
                getItem(position).data.get(IsTitleComponent::class.java) is IsTitleComponent -> TITLE
                else -> EMPTY
            }

    /**
     * Reached only for SPEC_TYPE, with the same parent, type and presenter that onCreateViewHolder
     * received.
     */
    abstract fun getSpecViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            when (type) {
                TITLE -> TitleViewHolder(inflateView(parent, R.layout.item_verification_title))
                SPEC_TYPE -> getSpecViewHolder(parent, type, presenter)
                else -> EmptyViewHolder(inflateView(parent, R.layout.item_empty))
            }

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them, so each one
     * must stay distinct.
     */
    companion object {
        const val TITLE = 0
        const val EMPTY = 1
        const val SPEC_TYPE = 3
    }
}
