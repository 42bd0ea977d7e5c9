/*
 * Builds the rows of the contents list: each row inflates the item_contents layout into a
 * LongreadContentsViewHolder that uses the shared click listener.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.ViewGroup
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R
import com.elberex.screens.types.base.presenter.Presenter

class LongreadContentsAdapter(val listener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): LongreadContentsViewHolder {
        // The view type and presenter are ignored, so every item gets the same layout and holder.
        return LongreadContentsViewHolder(inflateView(parent, R.layout.item_contents), listener)
    }
}
