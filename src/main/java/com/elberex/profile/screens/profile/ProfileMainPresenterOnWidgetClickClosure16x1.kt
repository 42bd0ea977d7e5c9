/*
 * Click action that calls the InfoPair's refresh with the ComponentData captured at construction,
 * so each click refreshes with that same data.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder

internal class ProfileMainPresenterOnWidgetClickClosure16x1(
    private val focusDiscoverPair: MonthFocusItemHolder.InfoPair,
    private val discoverFocus: ComponentData
) : () -> Unit {

    override fun invoke() {
        focusDiscoverPair.refresh.invoke(discoverFocus)
    }
}
