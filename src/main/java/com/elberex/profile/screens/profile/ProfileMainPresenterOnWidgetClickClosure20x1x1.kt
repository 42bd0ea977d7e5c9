/*
 * Suspend producer that clears the template's new-info mark first, then returns the external link
 * the interactor builds from the component's url and token flag; the listener goes unused.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.services.repository.EmitListener

internal class ProfileMainPresenterOnWidgetClickClosure20x1x1(
    private val presenter: ProfileMainPresenter,
    private val templateId: Int,
    private val data: LinkUseTokenComponent
) : suspend (EmitListener<String>) -> String {

    override suspend fun invoke(listener: EmitListener<String>): String {
        presenter.interactor.clearInfoIsNew(templateId)
        return presenter.interactor.getExternalLink(data.url, data.useTokenIntegration)
    }
}
