/*
 * Click action that hands the stored Discover to the DiscoverPair's refresh function; every
 * invocation repeats this with the same object.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.screens.profile.progress.discover.adapter.DiscoverPair
import com.elberex.core.view.results_widget.Discover

internal class ProfileMainPresenterOnWidgetClickClosure11(
    private val discoverPair: DiscoverPair,
    private val discover: Discover
) : () -> Unit {

    override fun invoke() {
        discoverPair.refresh.invoke(discover)
    }
}
