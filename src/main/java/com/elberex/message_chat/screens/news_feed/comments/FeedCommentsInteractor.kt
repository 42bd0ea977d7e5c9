/*
 * Loads a news item's comments page by page and sends new ones through NewsFeedApiService, turning
 * each Comment into ComponentData. getComments turns the caller's offset into a server page using
 * the last known total count. That total is corrected by how much it has grown since the first
 * load, and the call returns the next offset. sendComment clears both counters, so the next
 * getComments call works as a first load.
 */
package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.services.CodeException
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.time.TimeHandler
import com.elberex.message_chat.screens.news_feed.NewsFeedApiService
import com.elberex.message_chat.screens.news_feed.data.Comment
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import kotlin.math.ceil

class FeedCommentsInteractor : CommentsInteractor() {

    private val apiService: NewsFeedApiService = BaseApp.getApplication().assembly
        .getInstance(NewsFeedApiService::class.java)

    internal val iconProvider: UserIconProvider = BaseApp.getApplication().assembly
        .getInstance(UserIconProvider::class.java)

    internal val timeHandler: TimeHandler = BaseApp.getApplication().assembly
        .getInstance(TimeHandler::class.java)

    internal val userId: Int = BaseApp.getApplication().assembly
        .getInstance(UserStorage::class.java)
        .user.id

    /**
     * Server total from the latest page response; 0 means no page has loaded since construction or
     * the last send.
     */
    private var totalCount = 0
    /**
     * Running sum of growth in the server total between loads, subtracted so positions stay
     * aligned when new comments arrive.
     */
    private var totalCountDiff = 0

    override val isAvailableOptions: Boolean = false

    override suspend fun getComments(
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {
        // Example: total 45, offset 10 and diff 0 give position 35 and page 1.75, so ceil requests
        // page 2; a first call uses total 0 and asks for page 0.
        val position = totalCount - (offset ?: 0) - totalCountDiff
        val page: Double = position.toDouble() / pageLimit
        val response = apiService.getCommentsPage(id, ceil(page).toInt(), pageLimit)
        // An error body stops loading with its code before either counter changes.
        response.error?.let {
            throw CodeException(it.code)
        }
        val prevTotalCount = totalCount
        response.success!!.run {
            totalCount = meta.totalCount
            // On the first response prevTotalCount is 0, so the diff gains nothing; later, a total
            // moving from 45 to 47 adds 2.
            totalCountDiff += totalCount - if (prevTotalCount > 0) prevTotalCount else totalCount
        }
        // The returned offset is the new total minus the unrounded page times the limit, so in the
        // example 45 minus 35 gives 10; the page's comments are reversed.
        return response.success!!.run {
            (totalCount - (page * pageLimit).toInt()) to (comments?.reversed() ?: emptyList())
        }.let { (position, list) ->
            list.map {
                ComponentData {
                    +IdComponent(it.id)
                    +TimestampComponent(it.createdAt)
                    +ParentIdComponent(it.owner.id)
                    +ImageErrorComponent(iconProvider.userCircleStub)
                    +TitleComponent(it.owner.name)
                    it.owner.avatar?.getAnySizeUrl(Image.Size.SMALL)?.let { url ->
                        +ImageComponent(Image(url))
                    }
                    +DescriptionComponent(it.body.message)
                    +StringDateComponent(timeHandler.getFormattedTime(it.createdAt))
                    // The owner is compared with the user id read once at construction, tagging
                    // each item as self or other.
                    if (it.owner.id == userId) {
                        +TypeStringComponent("self")
                    } else {
                        +TypeStringComponent("other")
                    }
                }
            } to PaginationOffsetDto(
                response.success?.meta?.perPage ?: 0,
                position,
                response.success?.meta?.totalCount ?: 0
            )
        }
    }

    override suspend fun sendComment(
        id: Int,
        parentId: Int?,
        message: String
    ): BaseElberexBean<Comment, Any> {
        totalCountDiff = 0
        totalCount = 0
        return apiService.sendComment(id, CommentBody(message))
    }

    override suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>) {
    }

    companion object {
        const val pageLimit = 20
    }
}
