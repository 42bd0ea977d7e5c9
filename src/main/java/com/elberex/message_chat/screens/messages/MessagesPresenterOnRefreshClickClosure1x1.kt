/*
 * Wraps the message load as a suspend function object that hands back the interactor's getMessages
 * result, two component lists plus an optional error, unchanged.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class MessagesPresenterOnRefreshClickClosure1x1(
    private val presenter: MessagesPresenter
) : suspend (CoroutineScope) -> Pair<Pair<List<ComponentData>, List<ComponentData>>, Throwable?> {

    override suspend fun invoke(scope: CoroutineScope): Pair<Pair<List<ComponentData>, List<ComponentData>>, Throwable?> {
        return presenter.interactor.getMessages()
    }
}
