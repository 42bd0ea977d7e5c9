/*
 * Row holder whose refreshState does nothing, so bound data never changes its view and the layout
 * it was given shows exactly as created.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class EmptyComponentHolder(view: View) : ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(view, emptyPresenter) {

    override fun refreshState(actualData: ComponentData?) {}

}
