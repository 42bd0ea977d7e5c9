/*
 * Loads a message's comments from the discover API and turns each one into a ComponentData bundle
 * of tagged components (author id, avatar, name, text, date, new flag, self/other tag, reply
 * context) for the shared comments screen. It also posts new comments and reports lists of comment
 * ids to the API's is-new endpoint. Its services and the current user id are taken from the app
 * assembly when the interactor is constructed. API errors on loading and sending surface as
 * CodeException.
 */
package com.elberex.discover.screens.comments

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
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.commonresources.data.api.Image
import com.elberex.discover.services.DiscoverRetrofitService

class DiscoverCommentsInteractor : CommentsInteractor() {

    private val apiService = BaseApp.getApplication().assembly.getInstance(DiscoverRetrofitService::class.java)

    val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)

    /**
     * Read once at construction and used to tag each comment as "self" or "other".
     */
    val userId: Int = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).user.id

    val stringProvider = BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)

    val iconProvider = BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)

    override suspend fun getComments(
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {
        val response = apiService.getMessageComments(id, offset, commentId)
        // The error is checked before success is read, so a response carrying an error yields no
        // comments at all.
        if (response.error != null) throw CodeException(response.error!!.code)
        // A missing success or comments list gives an empty list, and missing pagination gives
        // PaginationOffsetDto(0, 0, 0).
        return Pair(
            response.success?.comments?.map { comment ->
                ComponentData {
                    +IdComponent(comment.id)
                    +TimestampComponent(comment.sendTime ?: 0L)
                    // A comment with no user gets no author id, image or title components.
                    comment.user?.let { user ->

                        +ParentIdComponent(comment.user?.id ?: 0)
                        when {
                            // An admin falls back to the admin stub icon and the admin string as
                            // the name; any other type falls back to the user stub and the
                            // deleted-user string.
                            user.type == "admin" -> {
                                if (user.avatar != null) {
                                    +ImageComponent(Image(user.avatar!!))
                                }
                                +ImageErrorComponent(iconProvider.adminCircleStub)
                                if (user.name != null) {
                                    user.name?.let { +TitleComponent(it) }
                                } else +TitleComponent(stringProvider.adminString)
                            }
                            else -> {
                                +ImageErrorComponent(iconProvider.userCircleStub)
                                +TitleComponent(user.name ?: stringProvider.userDeletedString)
                                if (user.avatar != null) {
                                    +ImageComponent(Image(user.avatar!!))
                                }
                            }
                        }
                    }
                    comment.text?.let { +DescriptionComponent(it) }
                    comment.sendTime?.let {
                        +StringDateComponent(timeHandler.getFormattedTime(it))
                    }
                    // Only a value of exactly 1 marks the comment as new.
                    if (comment.isNew() == 1) +IsNewComponent
                    // A comment without a user has a null id, which never equals userId, so it is
                    // tagged "other"; with userId 42, an author id of 42 gives "self".
                    when (comment.user?.id) {
                        userId -> +TypeStringComponent("self")
                        else -> +TypeStringComponent("other")
                    }
                    // The whole reply block runs only when parentComment is non-null.
                    with(comment.parentComment){
                        this?.let {
                            val isAdmin = comment.parentComment?.type == "admin"
                            // A parent with no username counts as deleted unless its type is
                            // "admin", which instead shows the admin string and is not flagged.
                            val isParentDeleted =  comment.parentComment?.username == null && !isAdmin
                            // isParentDeleted — is parent message's user deleted true/false
                            +ParentDataComponent(
                                parentName = comment.parentComment?.username
                                    ?: when {
                                        isAdmin -> stringProvider.adminString
                                        else -> stringProvider.userDeletedString
                                    },
                                id = it.id
                            )
                            +ParentDescriptionComponent(comment.parentComment?.text ?: stringProvider.messageDeletedString)
                            if(isParentDeleted) +IsParentDeletedComponent
                        }
                    }
                }
            } ?: listOf(),
            response.success?.meta?.pagination ?: PaginationOffsetDto(0, 0, 0)
        )
    }

    override suspend fun sendComment(id: Int, parentId: Int?, message: String): BaseElberexBean<Int, Any> {
        // A parentId of -1 means no parent and is sent as null, so -1 becomes null and 5 stays 5.
        val parent = if(parentId==-1) null else parentId
        val response = apiService.sendComment(id, parent, message)
        // The exception message is taken from the "text" entry of the error log when that log is a
        // map.
        if (response.error != null) throw CodeException(response.error!!.code, (response.error!!.log as? Map<*, *>)?.get("text").toString())
        // The whole response is returned as it came, cast to the Int success type.
        @Suppress("UNCHECKED_CAST")
        return response as BaseElberexBean<Int, Any>
    }

    override suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>) {
        // The API result is not read or checked here.
        apiService.sendIsNewComments(id, newIdsToSend)
    }
}
