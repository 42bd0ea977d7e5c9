/*
 * Fetches the message list from the API, converts each MessageDto to a MessageBean and caches it
 * through messagesProvider, then turns the beans and their tags into ComponentData lists for the
 * screen. When the fetch fails, the cached list is used instead and the error is returned
 * alongside it. The same cache supplies the ids used to clear "new" marks.
 * blockingMessageDataStorage is written on each successful fetch and read by hasBlockingMessages.
 * Like and unlike calls return a mapped bean or throw CodeException.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.common.dto.TagDto
import com.elberex.core.data.message.MessageBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.services.CodeException
import com.elberex.core.services.dto.MessageDto
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.message_chat.service.MessageDateFormatter
import com.elberex.message_chat.service.MessagesIsNewService
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.screens.types.base.interactor.Interactor

class MessagesInteractor : Interactor() {
    private val apiService = BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    private val isNewService = BaseApp.getApplication().assembly.getInstance(MessagesIsNewService::class.java)
    internal val dateFormatter = BaseApp.getApplication().assembly.getInstance(MessageDateFormatter::class.java)
    private val messagesProvider = BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val blockingMessageDataStorage = BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
    private val eventBus: AppEventBus by lazy(MessagesInteractorSpecialInlinedLazyInjectClosure())

    private val dbToViewMapper: (message: MessageBean) -> ComponentData =
            { ComponentData(MessagesInteractorDbToViewMapperClosure1x1(it, this)) }

    private val networkToDbMapper: (message: MessageDto) -> MessageBean = MessagesInteractorNetworkToDbMapperClosure

    /**
     * Массив компонентов для тэгов
     */
    internal val dbTagsToViewMapper: (tags: List<TagDto>) -> List<ComponentData> =
            { tagList ->
                tagList
                        .sortedBy { it.name }
                        .groupBy { it.id }
                        .map { it.key to it.value.size }
                        .sortedByDescending { it.second }
                        .mapNotNull { pair ->
                            tagList.firstOrNull { tagDto ->
                                tagDto.id == pair.first
                            }
                        }.map {
                            // Tags are sorted by name, grouped by id and ordered by how often each
                            // id occurs; ties keep the name order because the sort is stable. For
                            // each id, the first matching entry in the original list supplies the
                            // name. Example: [A(1), B(2), A(1)] gives groups 1→2 and 2→1, so the
                            // result is A(1) then B(2), one component per id.
                            ComponentData {
                                + TitleComponent(it.name)
                                + IdComponent(it.id)
                            }
                        }
            }

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Метод получения списка сообщений и трансформации его в список компонентов, а также трансформации список тегов в список компонентов тегов.
     *
     * @return [Pair] содержащий [List] списков компонентов сообщений и тэгов, и ошибку, в случае ее возникновения.
     */
    suspend fun getMessages(): Pair<Pair<List<ComponentData>, List<ComponentData>>, Throwable?> {
        // Any Throwable falls through to the cached list, including network failures and a failed
        // cast of success. The cache and the blocking flag change only when the whole try block
        // succeeds.
        val (responseList, error) = try {
            val messages = (apiService.getMessages().success as MessagesResponseDto).messages
            val result = messages.map(networkToDbMapper)
            messagesProvider.addList(result)
            // The flag is computed from the raw DTOs, so it tracks isBlocked == 1 for the freshly
            // loaded list only.
            blockingMessageDataStorage.setBlockingMessageFlag(messages.hasBlockedMessages())
            result to null
        } catch (e: Throwable) {
            messagesProvider.getList() to e
        }

        // Messages with null tags are skipped, but duplicate tags across messages are kept so that
        // dbTagsToViewMapper can rank tags by frequency.
        val tags: List<TagDto> = responseList.mapNotNull { it.tags }.flatten()

        val data = tags.let { tagList ->
            dbTagsToViewMapper.invoke(tags)
        }

        // The result is ((tag components, message components), error); the messages are ordered by
        // the supplied comparator before mapping.
        return (data to responseList
                .sortedWith(MessagesInteractorGetMessagesInlinedSortedByDescendingClosure())
                .map(dbToViewMapper)) to error
    }

    /**
     * Метод, возвращающий состояние блокировки для переданного списка сообщений.
     *
     * @param this@hasBlockedMessages список сообщений.
     * @return [Boolean] содержащий состояние блокировки.
     */
    private fun List<MessageDto>.hasBlockedMessages(): Boolean = any { it.isBlocked == 1 }

    /**
     * A non-null error becomes a CodeException carrying the server code; otherwise success must be
     * a OneMessageResponseDto. The returned bean is not written to messagesProvider here.
     */
    suspend fun setLike(messageId: Int): MessageBean {
        return apiService.sendLike(messageId)
                .apply {
                    if (error != null) throw CodeException(error!!.code)
                }.success.let { (it as OneMessageResponseDto).message }
                .let(networkToDbMapper)
    }

    /**
     * Mirrors setLike, with the same error handling and cast, but uses the unlike endpoint.
     */
    suspend fun removeLike(messageId: Int): MessageBean {
        return apiService.sendUnlike(messageId)
                .apply {
                    if (error != null) throw CodeException(error!!.code)
                }.success.let { (it as OneMessageResponseDto).message }
                .let(networkToDbMapper)
    }

    /**
     * The ids come from the cache filled by getMessages. An empty set makes no service call and
     * fires no event, and the method returns false.
     */
    suspend fun clearIsNew(): Boolean {
        val newIds = messagesProvider.getIsNewIds()

        return if (newIds.isNotEmpty()) {
            isNewService.add(*newIds.toIntArray())
            isNewService.send()
            // The event fires only after send() returns, so a failure in send propagates and skips
            // the event.
            eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(this.moduleConfiguration.id))
            true
        } else false
    }

    /**
     * Метод определения логикф фильтрации списка сообщений по переданному тэгу.
     *
     * @param messages список сообщений.
     * @param tagData Тэг для фильтрации списка сообщений.
     *
     * @return [List] списков компонентов сообщений, отфильтрованный по тэгу.
     */
    fun filterDataByTag(tagData: ComponentData, messages: List<ComponentData>): List<ComponentData> {
        // Only messages that carry a TagListComponent with a tag whose IdComponent id equals the
        // selected tag's id are kept; messages without a tag list are dropped by the == true
        // check.
        val tagId = (tagData.data.get(IdComponent::class.java) as? IdComponent)?.id
        return messages.filter { messageItem ->
            (messageItem.data.get(TagListComponent::class.java) as? TagListComponent)?.tags?.any { tagItem ->
                (tagItem.data.get(IdComponent::class.java) as? IdComponent)?.id == tagId
            } == true
        }
    }

    /**
     * Метод, возвращающий состояние блокировки сообщений.
     *
     * @return [Boolean] содержащий состояние блокировки сообщений.
     */
    fun hasBlockingMessages(): Boolean = blockingMessageDataStorage.hasBlockingMessage()
}
