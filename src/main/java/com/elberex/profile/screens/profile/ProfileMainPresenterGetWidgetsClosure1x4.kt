/*
 * Suspend block returning the interactor's local widgets for argument 1, where its sibling block
 * passes 0.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.screens.profile.TabsWidgets
import kotlinx.coroutines.CoroutineScope

internal class ProfileMainPresenterGetWidgetsClosure1x4(
    private val presenter: ProfileMainPresenter
) : suspend (CoroutineScope) -> TabsWidgets {

    override suspend fun invoke(scope: CoroutineScope): TabsWidgets = presenter.interactor.getLocalWidgets(1)
}
