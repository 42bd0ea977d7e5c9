/*
 * Predicate that is true for a widget whose id appears in removeWidgetsById; an empty list matches
 * nothing.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.Widget

internal class ProfileMainInteractorGetWidgetsClosure9(
    private val removeWidgetsById: List<Int>
): Function1<Widget, Boolean> {
    override fun invoke(it: Widget): Boolean = removeWidgetsById.contains(it.id)
}
