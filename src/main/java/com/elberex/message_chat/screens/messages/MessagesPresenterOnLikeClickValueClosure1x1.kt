/*
 * Suspend block run for a like tap. It reads the item's LikeComponent and returns the MessageBean
 * the interactor gives back. A missing component, or a liked value that is not true, counts as not
 * liked and leads to setLike.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.data.ComponentData
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.message.MessageBean
import com.elberex.core.toBoolean
import kotlinx.coroutines.CoroutineScope

// Removes the like when the message is already liked, otherwise sets it.
internal class MessagesPresenterOnLikeClickValueClosure1x1(
    private val data: ComponentData,
    private val presenter: MessagesPresenter,
    private val id: Int
) : suspend (CoroutineScope) -> MessageBean {

    override suspend fun invoke(scope: CoroutineScope): MessageBean {
        return if ((data.data[LikeComponent::class.java] as? LikeComponent)?.liked?.toBoolean() == true)
            presenter.messagesInteractor.removeLike(id)
        else presenter.messagesInteractor.setLike(id)
    }
}
