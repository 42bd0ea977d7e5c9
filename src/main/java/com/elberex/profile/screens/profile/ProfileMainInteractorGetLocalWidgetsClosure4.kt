/*
 * Produces a widget on demand by calling the interactor's getTests(3) on each invoke; a null
 * result passes through.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.Widget

internal class ProfileMainInteractorGetLocalWidgetsClosure4(
    private val interactor: ProfileMainInteractor
): Function0<Widget?> {
    override fun invoke(): Widget? {
        return interactor.getTests(3)
    }
}
