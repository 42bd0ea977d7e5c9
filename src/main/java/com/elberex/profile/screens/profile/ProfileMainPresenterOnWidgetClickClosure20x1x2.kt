/*
 * Suspend consumer that opens the received url through the presenter's router; the source argument
 * is ignored.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.services.repository.Source

internal class ProfileMainPresenterOnWidgetClickClosure20x1x2(
    private val presenter: ProfileMainPresenter
) : suspend (String, Source) -> Unit {

    override suspend fun invoke(url: String, source: Source) {
        presenter.router.openLink(url)
    }
}
