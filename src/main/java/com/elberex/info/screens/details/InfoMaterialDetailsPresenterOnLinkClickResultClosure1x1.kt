/*
 * Wraps a suspend call that asks the interactor for an external link, using the presenter's
 * current material url and integration-token flag.
 */
package com.elberex.info.screens.details

import kotlinx.coroutines.CoroutineScope

internal class InfoMaterialDetailsPresenterOnLinkClickResultClosure1x1(
    private val presenter: InfoMaterialDetailsPresenter,
) : suspend (CoroutineScope) -> String {
    /**
     * Both arguments are null when the presenter has no materialBean.
     */
    override suspend fun invoke(scope: CoroutineScope): String =
        presenter.interactor.getExternalLink(presenter.materialBean?.url, presenter.materialBean?.useIntegrationToken)
}
