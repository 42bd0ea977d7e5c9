package com.elberex.learningprograms.screens.longread

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The pages of a longread, one a row: each row is a whole page (its tag, text and buttons), and
 * the page's clicks go to the listener.
 */
class LongreadPageAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup, type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        PageHolder(inflateView(parent, R.layout.item_longread_page), listener)
}
