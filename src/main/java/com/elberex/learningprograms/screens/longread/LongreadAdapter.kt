/*
 * Maps each component item in the long-read list to a view holder. getItemViewType checks which
 * component an item carries, and onCreateViewHolder inflates a title or button layout for that
 * type or falls back to an empty holder. The button holder gets the adapter's click listener, so
 * its taps reach whoever built the adapter.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import android.view.ViewGroup
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LongreadAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    init {
        setHasStableIds(true)
    }

    // The view type doubles as the stable id.
    override fun getItemId(position: Int): Long = getItemViewType(position).toLong()

    override fun onCreateViewHolder(
        parent: ViewGroup, type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Any type other than title or button, including TYPE_EMPTY, gets a holder over a blank
        // View built in code, with no inflated layout.
        return when (type) {
            TYPE_TITLE -> {
                LongreadTitleHolder(inflateView(parent, R.layout.item_longread_title))
            }
            TYPE_BUTTON -> {
                // The listener is passed only to the button holder.
                LongreadButtonHolder(inflateView(parent, R.layout.item_longread_button), listener)
            }
            else -> {
                EmptyComponentHolder(View(parent.context))
            }
        } as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

    /**
     * TagComponent is checked before ButtonComponent, so an item holding both is shown as a title.
     * An item with neither becomes TYPE_EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        val data = items[position]
        return when {
            data.data[TagComponent::class.java] is TagComponent -> TYPE_TITLE
            data.data[ButtonComponent::class.java] is ButtonComponent -> TYPE_BUTTON
            else -> TYPE_EMPTY
        }
    }

    companion object {
        /**
         * At -1 it stays apart from the positive title and button types, and it also serves as the
         * stable id of every empty item.
         */
        private const val TYPE_EMPTY = -1
        private const val TYPE_TITLE = 1
        private const val TYPE_BUTTON = 2
    }
}
