/*
 * Builds a tree of ComponentData for the task-process screen from a task fetched through the tasks
 * API. It also passes the screen's calls for field validation, answer submission, file upload,
 * favorites and server time on to the matching services. getTaskById makes a root node with the
 * task's flags and a ListComponent. That list starts with the node from mapTaskDescription,
 * followed by one node per field unless the answer limit is reached. Of the service calls, only
 * clearIsNew checks network state first.
 */
package com.elberex.tasks.screens.process

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsCameraOnlyComponent
import com.elberex.core.data.IsCompileGeolocationComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.IsScanEnabledComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TaskSendingGeolocationComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectPresenter
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.taskFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.FileUploadResponse
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.data.api.response.TimeResponse
import com.elberex.tasks.services.TasksApiService
import com.elberex.tasks.services.TasksApiUploadService
import com.elberex.tasks.services.UploadProgressRequestBody

@Suppress("EXPERIMENTAL_API_USAGE")
class TaskProcessInteractor : Interactor() {
        /**
         * The four services are looked up in BaseApp's assembly when the interactor is
         * constructed, so the application must be available at that point.
         */
        private val apiService: TasksApiService = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)

    private val apiUploadService: TasksApiUploadService =
        BaseApp.getApplication().assembly.getInstance(TasksApiUploadService::class.java)

    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val favoritesService: FavoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    suspend fun getTaskById(id: Int): ComponentData? {
        // Yields null when the response has no success part or that part has no task; otherwise it
        // returns the root node.
        return apiService.getTaskById(id).success?.task?.let { task ->
            ComponentData {
                +IdComponent(task.id)

                // Marker components such as this one are added only when the flag converts to
                // true, so a false flag leaves no component at all.
                if (task.isNew.toBoolean()) {
                    +IsNewComponent
                }

                +TaskSendingGeolocationComponent(
                    isSendUserCurrentLocation = task.isRequiredSendingGeolocation.toBoolean(),
                    isGeolocationWhenStarting = task.isGeolocationWhenStarting.toBoolean(),
                    isGeolocationWhenSending = task.isGeolocationWhenSending.toBoolean(),
                )

                // Name and answersLimitType are optional, and each adds its component only when
                // non-null.
                task.name?.let {
                    +TitleComponent(it)
                }

                task.answersLimitType?.let {
                    +TypeStringComponent(it)
                }

                if (task.isFavorite.toBoolean()) {
                    +IsFavoriteComponent
                }

                // The list always begins with the description node. When the limit is reached,
                // IsAnswersLimitReachedComponent is added instead of field nodes, so a task at its
                // limit shows no fields.
                mutableListOf(
                    mapTaskDescription(task)
                ).apply {
                    if (task.isAnswersLimitReached.toBoolean()) {
                        +IsAnswersLimitReachedComponent
                    } else if (task.fields != null) {
                        // Field nodes keep the order of task.fields and are appended after the
                        // description node.
                        addAll(task.fields.map { field ->
                            ComponentData {
                                +IdComponent(field.id)

                                // A null name becomes an empty title, so every field node has a
                                // TitleComponent. IsRequiredComponent is placed just before it.
                                field.name.orEmpty().also { name ->
                                    if (field.isRequired == 1) {
                                        +IsRequiredComponent
                                    }

                                    +TitleComponent(name)
                                }

                                +DescriptionComponent(field.hint.orEmpty())

                                +UserInputComponent("")

                                (if (field.type == "multiple_choice" && field.displayAsDropdown == 1) {
                                    "dropdown_multiple_choice"
                                } else {
                                    // A multiple_choice field with displayAsDropdown 1 is typed
                                    // "dropdown_multiple_choice". Any other field keeps its own
                                    // type, for example "datetime" stays "datetime", and a null
                                    // type becomes "".
                                    field.type.orEmpty()
                                }).let {
                                    +TypeStringComponent(it)
                                }

                                // This tests the raw field.type, so the dropdown variant also gets
                                // the multiple-choice and comment flags.
                                if (field.type == "multiple_choice") {
                                    field.isMultipleChoiceAllowed?.let { isAllowed ->
                                        if (isAllowed.toBoolean()) {
                                            +IsMultipleChoiceComponent
                                        }
                                    }

                                    // Enabling comments adds both the flag and an empty
                                    // CommentComponent that holds the user's comment text.
                                    field.isCommentAllowed?.let { isAllowed ->
                                        if (isAllowed.toBoolean()) {
                                            +IsAllowCommentingComponent
                                            +CommentComponent("")
                                        }
                                    }
                                }

                                // Options are listed for any field type that has them. Each
                                // option's TypeIdComponent is TYPE_CHECKBOX when
                                // isMultipleChoiceAllowed converts to true, and TYPE_RADIO
                                // otherwise.
                                field.options?.let { options ->
                                    options.map { option ->
                                        ComponentData {
                                            +IdComponent(option.id)
                                            +TitleComponent(option.answer)

                                            // 1 - check box, 2 - radio button
                                            TypeIdComponent(if (field.isMultipleChoiceAllowed.toBoolean()) DropdownSelectPresenter.TYPE_CHECKBOX else DropdownSelectPresenter.TYPE_RADIO).let {
                                                +it
                                            }
                                        }
                                    }.let {
                                        +ListComponent(it)
                                    }
                                }

                                // Datetime fields and any field shown as a dropdown are marked
                                // clickable, whatever their type.
                                if (field.type == "datetime" || field.displayAsDropdown == 1) {
                                    +ClickableComponent()
                                }

                                // isRequired equal to 1 adds both IsRequiredComponent and
                                // IsNecessarilyComponent. Any other value, null included, adds
                                // neither.
                                if (field.isRequired == 1) {
                                    +IsNecessarilyComponent
                                }

                                // Only the exact value 1 enables scanning.
                                if (field.isScanAvailable == 1) {
                                    +IsScanEnabledComponent
                                }

                                if (field.isCameraOnly.toBoolean()) {
                                    +IsCameraOnlyComponent
                                }

                                if (field.isCompileGeolocation.toBoolean()) {
                                    +IsCompileGeolocationComponent
                                }
                            }
                        })
                    }
                }.let {
                    +ListComponent(it)
                }
            }
        }
    }

    /**
     * Builds the node typed "description". ProgressComponent gets the answer count and limit as
     * floats, with null read as 0f. For example, answersCount 3 and answersLimit null give (3f,
     * 0f).
     */
    fun mapTaskDescription(dto: TaskDto): ComponentData = ComponentData {
        +TypeStringComponent("description")

        dto.description?.let {
            +DescriptionComponent(it)
        }

        +dto.image?.let { ImageComponent(it) }

        +ProgressComponent(
            dto.answersCount?.toFloat() ?: 0f,
            dto.answersLimit?.toFloat() ?: 0f
        )

        // The limit flag is repeated here so the description node carries it as well as the root.
        if (dto.isAnswersLimitReached.toBoolean()) {
            +IsAnswersLimitReachedComponent
        }
    }

    /**
     * Sends the value to the server for checking and returns whatever the service call returns.
     */
    suspend fun isFieldValid(taskId: Int, fieldId: Int, value: String) =
        apiService.validateField(taskId, fieldId, value)

    suspend fun sendAnswers(
        id: Int,
        fields: Map<Int, Answer>,
        timeAndLocationRequestPart: TimeAndLocationRequestPart?
    ) = apiService.sendAnswers(id, fields, timeAndLocationRequestPart)

    /**
     * When offline, the call is skipped with nothing recorded, so the task keeps its new flag on
     * the server.
     */
    suspend fun clearIsNew(id: Int) {
        if (isOnline()) {
            apiService.clearIsNew(id)
        }
    }

    fun isOnline() = networkStateProvider.isConnected()

    suspend fun fileUpload(
        id: Int,
        filePath: String,
        listener: UploadProgressRequestBody.ProgressListener
    ) = apiUploadService.uploadFile(id,filePath,listener)

    /**
     * A null id is sent as 0 and a null name as an empty string.
     */
    suspend fun setFavorite(id: Int?, name: String?, image: Image?, isFavorite: Boolean) {
        favoritesService.updateFavorite(taskFavorite(
            objectId = id ?: 0,
            objectName = name ?: "",
            favoriteImage = image,
            isFavorite = isFavorite
        ))
    }

    /**
     * Gets the time from the tasks API rather than the device clock.
     */
    suspend fun getTimeInMillis() = apiService.getTimeInMillis()
}
