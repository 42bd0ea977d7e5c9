/*
 * Suspend block that fetches profile widgets for the given user and role ids through the
 * presenter's interactor; the scope argument goes unused.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.screens.profile.TabsWidgets
import kotlinx.coroutines.CoroutineScope

internal class ProfileMainPresenterGetWidgetsClosure1x1(
    private val presenter: ProfileMainPresenter,
    private val userId: Int,
    private val roleId: Int
) : suspend (CoroutineScope) -> TabsWidgets {

    override suspend fun invoke(scope: CoroutineScope): TabsWidgets = presenter.interactor.getWidgets(userId, roleId)
}
