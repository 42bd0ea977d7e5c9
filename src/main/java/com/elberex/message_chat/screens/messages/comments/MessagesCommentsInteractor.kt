/*
 * Loads, sends and marks comments on a message through MessagesApiService, turning each returned
 * comment into a ComponentData for the shared comments screen. getComments maps every DTO into
 * components for id, time, author avatar and title, text, new flag, self or other side and the
 * quoted parent, then pairs the list with pagination data. getComments throws CodeException on any
 * response error, while sendComment throws only when the error log is a map with a text entry.
 * Services and the current user id come from the app assembly once, when the interactor is built.
 */
package com.elberex.message_chat.screens.messages.comments

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsParentDeletedComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.ParentDescriptionComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.time.TimeHandler
import com.elberex.message_chat.service.admin_channel.MessagesApiService

class MessagesCommentsInteractor : CommentsInteractor() {

    private val apiService: MessagesApiService = BaseApp.application.assembly.getInstance(
        MessagesApiService::class.java
    )
    val timeHandler: TimeHandler = BaseApp.application.assembly.getInstance(TimeHandler::class.java)
    /**
     * Read once at construction, so a later change of user is not seen by the self or other check
     * in getComments.
     */
    val userId: Int = BaseApp.application.assembly.getInstance(UserStorage::class.java).user.id
    val stringProvider: MessagesStringProvider =
        BaseApp.application.assembly.getInstance(MessagesStringProvider::class.java)
    val iconProvider: UserIconProvider = BaseApp.application.assembly.getInstance(
        UserIconProvider::class.java)

    override suspend fun getComments(
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {
        val response = apiService.getMessageComments(id, offset, commentId)
        // Any error object aborts the whole load with its code; no partial list is returned.
        if (response.error != null) {
            throw CodeException(response.error!!.code)
        }
        // A success body that is not a CommentsResponseDto, or has no comments, yields an empty
        // list rather than a failure.
        val res = (response.success as? CommentsResponseDto)?.comments.orEmpty().map { dto ->
            ComponentData {
                +IdComponent(dto.id)
                +TimestampComponent(dto.sendTime ?: 0)
                // Without a user object, no parent id, avatar, stub icon or title component is
                // added.
                dto.user?.let { user ->
                    +ParentIdComponent(dto.user?.id ?: 0)
                    // Admins get the admin stub icon and the generic admin title when name is
                    // null; other users get the user stub and, with a null name, the deleted-user
                    // title.
                    if (user.type == "admin") {
                        user.avatar?.let {
                            +ImageComponent(Image(it))
                        }
                        +ImageErrorComponent(iconProvider.adminCircleStub)
                        if (user.name != null) {
                            user.name?.let {
                                +TitleComponent(it)
                            }
                        } else {
                            +TitleComponent(stringProvider.getAdminString())
                        }
                    } else {
                        +ImageErrorComponent(iconProvider.getUserCircleStub())
                        +TitleComponent(user.name ?: stringProvider.getUserDeletedString())
                        user.avatar?.let {
                            +ImageComponent(Image(it))
                        }
                    }
                }
                dto.text?.let { +DescriptionComponent(it) }
                dto.sendTime?.let {
                    val time = timeHandler.getFormattedTime(it)
                    +StringDateComponent(time)
                }
                // Only the exact value 1 marks a comment as new; null or any other number does
                // not.
                if (dto.isNew == 1) {
                    +IsNewComponent
                }
                // A comment without a user compares null with userId, which is never equal, so it
                // is laid out as other.
                if (dto.user?.id == userId) {
                    +TypeStringComponent("self")
                } else {
                    +TypeStringComponent("other")
                }
                dto.parentComment?.let {
                    val isAdmin = it.type == "admin"
                    // A parent with no username counts as deleted only if it is not an admin; a
                    // nameless admin parent shows the admin title and gets no deleted flag.
                    val isParentDeleted = it.username == null && !isAdmin
                    +ParentDataComponent(
                        parentName = (it.username ?: if (isAdmin) stringProvider.getAdminString()
                        else stringProvider.getUserDeletedString()),
                        id = it.id
                    )
                    +ParentDescriptionComponent(
                        parentDescription = it.text ?: stringProvider.getMessageDeletedString()
                    )
                    if (isParentDeleted) {
                        +IsParentDeletedComponent
                    }
                }
            }
        }
        // Missing meta or pagination falls back to PaginationOffsetDto(0, 0, 0).
        return res to ((response.success as? CommentsResponseDto)?.meta?.pagination
            ?: PaginationOffsetDto(0, 0, 0))
    }

    override suspend fun sendComment(
        id: Int,
        parentId: Int?,
        message: String
    ): BaseElberexBean<Int, Any> {
        // A parentId of -1 marks a top-level comment and is sent to the API as null.
        val response = apiService.sendComment(id, if (parentId == -1) null else parentId, message)
        // Only an error whose log is a map holding text becomes a CodeException carrying that
        // text; any other error is returned inside the response for the caller.
        if (response.error?.log is Map<*, *>
            && (response.error?.log as? Map<*, *>)?.containsKey("text") == true
        ) {
            with(response.error!!) {
                throw CodeException(code, (log as Map<*, *>)["text"].toString())
            }
        }
        return response
    }

    /**
     * The API result is not inspected or returned, so errors from this call are not reported.
     */
    override suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>) {
        apiService.sendIsNewComments(id, newIdsToSend)
    }

}
