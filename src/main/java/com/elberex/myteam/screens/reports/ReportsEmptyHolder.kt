/*
 * A view holder that binds nothing: refreshState ignores its data, so the row shows only its
 * inflated layout.
 */
package com.elberex.myteam.screens.reports

import android.view.View
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ReportsEmptyHolder(
    view: View
) : ExpandableViewHolder<Presenter<*, *, *, *>>(view, emptyPresenter) {

    override fun refreshState(actualData: Any?) {

    }
}
