/*
 * Fetches a program's comments from the learning-programs API and turns each into a ComponentData
 * for the shared comments screen. It also sends new comments and reports which comments were seen.
 * getComments throws CodeException when the response carries an error. Otherwise it builds
 * components for the author, text, send time, new flag, self/other ownership and quoted parent.
 * The API service, time formatter, strings, icons and current user id are resolved lazily from the
 * application assembly on first use.
 */
package com.elberex.learningprograms.screens.comments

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
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.time.TimeHandler
import com.elberex.learningprograms.services.LearningProgramsApiService

class ProgramCommentsInteractor : CommentsInteractor() {

    override suspend fun getComments(
        id: Int, offset: Int?, commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {
        val apiServiceResponse = apiService.getProgramComments(id, offset, commentId)

        // Any error aborts the whole page, so no partial list is returned.
        if (apiServiceResponse.error != null) throw CodeException((apiServiceResponse.error as ErrorBean).code)

        val data = apiServiceResponse.success
        // A missing success body or comment list gives an empty list rather than a failure.
        val comments = data?.comments ?: emptyList()
        val componentsData = comments.map { comment ->
            ComponentData {
                +IdComponent(comment.id)
                +TimestampComponent(comment.sendTime ?: 0)
                // Author components are added only when the comment has a user; without one there
                // is no parent id, image or title.
                comment.user?.let {
                    +ParentIdComponent(comment.user?.id ?: 0)
                    // Admin authors fall back to the admin stub icon and admin string, others to
                    // the user stub icon and the deleted-user string, so a null non-admin name
                    // reads as a deleted account.
                    if (it.type == "admin") {
                        // The avatar image is added only when present, while the error stub is
                        // always added as its fallback.
                        if (it.avatar != null) {
                            +ImageComponent(image = Image(it.avatar!!))
                        }
                        +ImageErrorComponent(iconProvider.adminCircleStub)
                        if (it.name != null) it.name?.let { name ->
                            +TitleComponent(
                                name
                            )
                        }
                        else +TitleComponent(stringProvider.adminString)
                    } else {
                        +ImageErrorComponent(iconProvider.userCircleStub)
                        +TitleComponent(it.name ?: stringProvider.userDeletedString)
                        if (it.avatar != null) +ImageComponent(image = Image(it.avatar!!))
                    }
                }
                comment.text?.let {
                    +DescriptionComponent(it)
                }
                comment.sendTime?.let {
                    +StringDateComponent(timeHandler.getFormattedTime(it))
                }
                if (comment.isNew() == 1) {
                    +IsNewComponent
                }
                // A comment with no user has a null id, which never equals the Int userId, so it
                // is tagged "other".
                if (comment.user?.id != userId) {
                    +TypeStringComponent("other")
                } else {
                    +TypeStringComponent("self")
                }
                comment.parentComment?.let { commentDto ->
                    val isAdmin = commentDto.type == "admin"
                    // For example, a parent of type "admin" with a null username shows the admin
                    // string and is not flagged deleted, while a non-admin parent with a null
                    // username shows the deleted-user string and gets IsParentDeletedComponent.
                    val isDeleted = commentDto.username == null && !isAdmin
                    val username = commentDto.username ?: (if (isAdmin) stringProvider.adminString
                    else stringProvider.userDeletedString)
                    +ParentDataComponent(username, commentDto.id)

                    // A null parent text is shown as the deleted-message string.
                    val text = commentDto.text ?: stringProvider.messageDeletedString
                    +ParentDescriptionComponent(text)
                    if (isDeleted) {
                        +IsParentDeletedComponent
                    }
                }
            }
        }
        // Without pagination metadata the offset defaults to all zeros.
        return componentsData to (data?.meta?.pagination
            ?: PaginationOffsetDto(0, 0, 0))
    }

    override suspend fun sendComment(
        id: Int, parentId: Int?, message: String
    ): BaseElberexBean<Int, Any> {
        // -1 means the comment has no parent
        val currentParentId = if (parentId == -1) null else parentId
        // A null parentId passed in is also forwarded unchanged as null.
        val response = apiService.sendProgramComment(id, currentParentId, message)

        if (response.error != null) {
            // The "text" entry of a map-shaped log becomes the exception message; if the log is
            // not a map or lacks the entry, toString on null yields the literal "null".
            val textError = (response.error?.log as? Map<*, *>)?.get("text").toString()
            throw CodeException((response.error as ErrorBean).code, textError)
        }
        return response
    }

    override suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>) {
        // The response of this call is not read.
        apiService.sendProgramCommentsIsNew(id, newIdsToSend)
    }

    private val apiService: LearningProgramsApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    }
    internal val timeHandler: TimeHandler by lazy { BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java) }
    internal val stringProvider: MessagesStringProvider by lazy { BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java) }
    internal val iconProvider: UserIconProvider by lazy { BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java) }
    /**
     * Read once on first access, so a later change of the stored user does not reach this
     * instance.
     */
    internal val userId: Int by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).getUser().id
    }
}
