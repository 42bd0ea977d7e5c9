/*
 * Handles a like click on one message. invoke fetches the updated MessageBean on Dispatchers.IO
 * through MessagesPresenterOnLikeClickValueClosure1x1, stores the new like state and count in the
 * item's ComponentData, and redraws that adapter row. A CodeException shows its code and reloads
 * through onRefresh; any other failure shows a network error toast.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.message.MessageBean
import com.elberex.core.services.CodeException
import com.elberex.core.toInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MessagesPresenterOnLikeClickClosure(
    private val data: ComponentData,
    private val presenter: MessagesPresenter,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response: MessageBean = withContext(
                Dispatchers.IO,
                MessagesPresenterOnLikeClickValueClosure1x1(data, presenter, id)
            )
            // The like state is stored before the position lookup, so it is kept even when no
            // AdapterPositionComponent exists and the early return skips the redraw.
            data += LikeComponent(response.isLiked.toInt(), response.countLikes)
            val position = (data.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)
                ?.position ?: return
            presenter.view.refreshItem(position)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            when (throwable) {
                is CodeException -> {
                    presenter.view.showCodeError(throwable.code)
                    presenter.onRefresh()
                }
                else -> {
                    presenter.view.showNetworkErrorToast()
                    throwable.printStackTrace()
                }
            }
        }
    }
}
