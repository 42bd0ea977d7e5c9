/*
 * Suspend block returning the interactor's local widgets for argument 0, where its sibling block
 * passes 1.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.screens.profile.TabsWidgets
import kotlinx.coroutines.CoroutineScope

internal class ProfileMainPresenterGetWidgetsClosure1x3(
    private val presenter: ProfileMainPresenter
) : suspend (CoroutineScope) -> TabsWidgets {

    override suspend fun invoke(scope: CoroutineScope): TabsWidgets = presenter.interactor.getLocalWidgets(0)
}
