/*
 * Turns the answer details for one task into a nested ComponentData tree, and can clear the
 * answer's new flag on the server while the device is online. getDetails suspends on
 * TasksApiService, then adds task-level parts: limit flag, id, name, status, reviewer, review date
 * and comment. It follows them with a ListComponent that has one entry per field. Each field entry
 * holds its options, ordered selected first, its reviewer comments in send-time order, and its
 * type, name, value and file size. A response without a success payload yields an empty
 * ComponentData.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksApiService

class HistoryTaskDetailsInteractor : Interactor() {

    /**
     * The services are resolved from the application assembly once, when the interactor is
     * constructed.
     */
    private val apiService: TasksApiService =
        BaseApp.application.assembly.getInstance(TasksApiService::class.java)
    val stringProvider: TasksStringProvider =
        BaseApp.application.assembly.getInstance(TasksStringProvider::class.java)
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
    val userIconProvider: UserIconProvider = BaseApp.application.assembly.getInstance(UserIconProvider::class.java)

    suspend fun getDetails(id: Int): ComponentData {
        val response = apiService.getAnswersDetails(
            id
        ).success?.run {
            ComponentData {
                // The limit flag arrives as a number, and only the value 1 adds the marker, so 0
                // adds nothing.
                if (answer.task.isAnswersLimitReached == 1) {
                    +IsAnswersLimitReachedComponent
                }
                +IdComponent(answer.task.id)
                +TitleComponent(answer.task.name.orEmpty())
                +IndicatorComponent(answer.status)
                // A deleted reviewer is left out. If the name is null, return@ComponentData leaves
                // the inner entry without a title, but the list still holds that entry.
                if (answer.reviewer != null && answer.reviewer!!.isDeleted.toBoolean().not()) {
                    +CommentsListComponent(
                        listOf(
                            ComponentData {
                                +TitleComponent(answer.reviewer?.name ?: return@ComponentData)
                            }
                        )
                    )
                }
                // A review date of zero or less counts as absent and adds no description.
                if (answer.reviewDate > 0L) {
                    +DescriptionComponent(stringProvider.getDateWithTimeFirst(answer.reviewDate))
                }
                // Both a null comment and an empty comment are skipped.
                if (answer.comment != null && answer.comment!!.isNotEmpty()) {
                    +CommentComponent(answer.comment!!)
                }
                +ListComponent(answer.fields.map { field ->
                    ComponentData {
                        // Only multiple-choice fields get the multiple-choice flag and the field
                        // comment.
                        if (field.type == "multiple_choice") {
                            // A null flag counts as not allowed.
                            if (field.isMultipleChoiceAllowed?.toBoolean() == true) {
                                +IsMultipleChoiceComponent
                            }

                            if (field.comment != null && field.comment!!.isNotEmpty()) {
                                +CommentComponent(field.comment!!)
                            }
                        }
                        +ListComponent(
                            // Selected options come first
                            field.options?.sortedBy {
                                // The sort key is false for selected options, and false sorts
                                // before true. The sort is stable, so options A, B, C with
                                // optionIds [C] become C, A, B. With null optionIds every key is
                                // false and the order is unchanged.
                                field.optionIds?.contains(it.id) == false
                            }?.map {
                                // Every option is added as disabled. When options are null, the
                                // inner list is empty.
                                ComponentData {
                                    +IsDisabledComponent
                                    +IdComponent(it.id)
                                    +TitleComponent(it.answer)
                                    // An option is checked only when optionIds is non-null and
                                    // contains its id.
                                    if (field.optionIds?.contains(it.id) == true) {
                                        +IsCheckedComponent
                                    }
                                }
                            } ?: listOf()
                        )
                        // When reviewerComments is null, no CommentsListComponent is added for
                        // this field.
                        field.reviewerComments?.let { reviewerComments ->
                            +CommentsListComponent(
                                reviewerComments.sortedBy { it.sendTime }.map { item ->
                                    ComponentData {
                                        +IdComponent(item.id)
                                        // A missing name falls back to the deleted-user text for
                                        // deleted users and to the admin text otherwise.
                                        if (item.user.isDeleted.toBoolean()) {
                                            +TitleComponent(item.user.name ?: this@HistoryTaskDetailsInteractor.stringProvider.getUserDeletedText())
                                        } else {
                                            +TitleComponent(item.user.name ?: this@HistoryTaskDetailsInteractor.stringProvider.getAdminText())
                                        }
                                        +DescriptionComponent(item.user.type.orEmpty().mapUserType())
                                        +CommentComponent(item.text)
                                        +ImageErrorResourceComponent(
                                            Image(item.user.avatar),
                                            if (item.user.type == "admin") {
                                                // The stub image is picked by user type: "admin"
                                                // gets the admin stub, and any other or null type
                                                // gets the user stub.
                                                userIconProvider.adminCircleStub
                                            } else {
                                                userIconProvider.userCircleStub
                                            }
                                        )
                                    }
                                }
                            )
                        }
                        // TypeStringComponent folds every non-multiple-choice type into
                        // "field_value", while TypeFieldComponent keeps the raw type. A null value
                        // adds no description, and a null file size becomes 0.
                        field.apply {
                            +TypeStringComponent(if (type != "multiple_choice") "field_value" else "multiple_choice")
                            +TitleComponent(name)
                            value?.let {
                                +DescriptionComponent(it)
                            }
                            +IsFileComponent(fileSize ?: 0)
                            +TypeFieldComponent(type)
                        }
                    }
                })
            }
        }
        // A null success, or a null result from the builder, becomes an empty ComponentData.
        return response ?: ComponentData()
    }

    /**
     * When offline the request is skipped, and nothing here retries it later.
     */
    suspend fun clearIsNew(id:Int) {
        if (isOnline()) {
            apiService.clearIsNewAnswers(id)
        }
    }

    private fun isOnline(): Boolean =
        networkStateProvider.isConnected

    /**
     * Only "admin" maps to text, and every other type, including an empty one, gives "".
     */
    private fun String.mapUserType(): String {
        return if (this == "admin") stringProvider.getAdminText() else ""
    }
}
