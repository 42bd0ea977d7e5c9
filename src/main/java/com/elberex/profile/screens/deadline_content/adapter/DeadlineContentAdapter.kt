/*
 * Builds every row of the deadline content list as a DeadlineContentHolder. Each holder inflates
 * the same shared core layout and receives the click listener given to the adapter.
 */
package com.elberex.profile.screens.deadline_content.adapter

import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DeadlineContentAdapter(private val listener: OnComponentClickListener) :
    ComponentAdapter() {
    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The view type and presenter arguments are ignored, so every row uses one layout.
        val view: View =
            inflateView(parent, R.layout.material_holder_phone_grid_ds)
        return DeadlineContentHolder(view, listener)
    }
}
