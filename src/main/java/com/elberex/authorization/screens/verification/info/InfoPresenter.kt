/*
 * Drives a paged list screen of verification info fields, where input and dropdown group choices
 * live in ComponentData items and a send either moves on or marks the rejected fields. Group
 * choices come back from a selection screen through setResultArguments and are stored in the
 * dropdown repository. invalidateItems then copies them into the matching dropdown items. The
 * items list is the shared state: sendInfo, invalidateItems, verifyInfoFields and the remove-group
 * path all read or change it. Rows are redrawn by the position in each item's
 * AdapterPositionComponent, and page loads and sends run in the presenter's own scope, which
 * destroy cancels.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.verification.info.group.InfoGroupDropDownRepository
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.module.accesscode.modules.screens.AccessCodeResultScreenArguments
import com.elberex.core.screens.select_screen.RemoveGroupArguments
import com.elberex.core.screens.select_screen.SelectResultArguments
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class InfoPresenter :
    ListPresenter<AuthRouter, InfoView, InfoInteractor, InfoArguments>(),
    OnComponentClickListener,
    CoroutineScope,
    OnRequestPageListener {

    /**
     * The services are taken from the application's assembly when the presenter is built, so that
     * assembly must be ready before construction.
     */
    private val verificationStorage =
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)

    private val errorHandler: ErrorHandler =
        BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)

    private val selectionGroupRepository =
        BaseApp.getApplication().assembly.getInstance(InfoGroupDropDownRepository::class.java)

    /**
     * The screen's context, kept for its life; destroy cancels the loads and sends launched in it.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * Items are changed in place, with components added or removed by += and -=, and the view is
     * redrawn per row by adapter position rather than by rebuilding the list.
     */
    val items = mutableListOf<ComponentData>()

    private val userStorage: UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    var errorLoading = false

    override fun viewCreated() {
        super.viewCreated()
        // Resetting pagination and setting the progress bar happen once the view exists, because
        // both call into the view.
        initPagination()
    }

    private fun initPagination() {
        view.resetPagination()
        setProgress()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        // The load is launched with the presenter's context, so a destroy cancels a page load
        // still in flight.
        launch(coroutineContext, block = InfoPresenterOnLoadPageClosure(page, this, onLoadCallback))
    }

    override fun showed() {
        super.showed()
        // When errorLoading is true, pagination is restarted before the items are synced.
        if (errorLoading) {
            initPagination()
        }
        invalidateItems()
    }

    // Syncs dropdown fields with the groups currently chosen in the repository
    private fun invalidateItems() {
        val groups = selectionGroupRepository.fetch()
        items.forEach { item ->
            if (!item.contains(IsSelectedComponent)) {
                val typeComponent = item.data[TypeStringComponent::class.java] as? TypeStringComponent
                if (typeComponent?.type == "dropdown") {
                    // Only dropdowns that also carry IsGroupComponent and a parent id are synced.
                    item.data[IsGroupComponent::class.java] as? IsGroupComponent
                        ?: return@forEach
                    val parentIdComponent =
                        item.data[ParentIdComponent::class.java] as? ParentIdComponent
                    val parentId = parentIdComponent?.id ?: return@forEach
                    // Only the first pair stored for the parent is used: first is the group id and
                    // second is its name.
                    val selectedGroup = groups[parentId]?.firstOrNull()
                    val current =
                        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input
                    val updated =
                        current != (selectedGroup?.second ?: "")
                    if (updated) {
                        item += IdComponent(selectedGroup?.first ?: 0)
                        item -= IsErrorComponent
                        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input =
                            selectedGroup?.second ?: ""
                    }
                    if (updated) {
                        val position =
                            item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent
                                ?: return@forEach
                        view.refreshItem(position.position)
                    }
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // The repository is cleared before the context is cancelled, so group choices are not kept
        // once the screen is gone.
        selectionGroupRepository.clear()
        coroutineContext.cancel()
    }

    private fun sendInfo(items: List<ComponentData>) {
        launch {
            try {
                if (!interactor.isOnline()) {
                    // Offline, nothing is sent and no progress is shown; the code is the same one
                    // the generic failure path uses.
                    showError(50001, null, 0)
                    return@launch
                }
                view.fadeInProgress()

                val positions = mutableListOf<Int>()
                // Old error marks are cleared before sending, and their positions are kept so
                // those rows are redrawn without the mark whatever the answer is.
                items.forEach {
                    if (it.contains(IsErrorComponent)) {
                        it -= IsErrorComponent
                        val positionComponent =
                            it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent
                                ?: return@forEach
                        positions += positionComponent.position
                    }
                }

                val request = interactor.infoRequest(items)
                if (request.error == null) {
                    // A field that is missing from the items passes null for that name.
                    userStorage.setFirstAndLastName(
                        items.firstOrNull { first ->
                            (first.data[CategoryComponent::class.java] as? CategoryComponent)?.category == ProfileBean.FIELD_FIRST_NAME
                        }?.let { item ->
                            (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input
                        },
                        items.firstOrNull { first ->
                            (first.data[CategoryComponent::class.java] as? CategoryComponent)?.category == ProfileBean.FIELD_LAST_NAME
                        }?.let { item ->
                            (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input
                        }
                    )
                    // The screen is dropped from the verification storage before routing onward
                    // with the maximum progress.
                    verificationStorage.removeScreen("info")
                    router.goToSplashOrVerification(arguments.maxProgress)
                } else {
                    // Keys of the error log are field categories or group parent ids
                    val fields = request.error.log as Map<String, String>?
                    var minPosition: Int? = null
                    fields?.keys?.forEach { field ->
                        items.forEach { item ->
                            val cat = (item.data[CategoryComponent::class.java] as? CategoryComponent)
                                ?.category
                            val id = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
                            // A key such as "3" matches a dropdown with parent id 3 through
                            // toIntOrNull, while non-numeric keys match only by category.
                            if (cat == field || (id != null && id == field.toIntOrNull())) {
                                item += IsErrorComponent
                                if (id != null) {
                                    // A rejected group choice is dropped from the repository, so a
                                    // later sync empties that dropdown.
                                    selectionGroupRepository.remove(id)
                                }
                                val position =
                                    item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent
                                        ?: return@forEach
                                val pos = position.position
                                positions += pos
                                // For example, errors at rows 4 and 2 leave minPosition at 2, so
                                // the list scrolls to the topmost bad field.
                                minPosition = minPosition?.let {
                                    minOf(pos, it)
                                } ?: pos
                            }
                        }
                    }

                    positions.forEach { position ->
                        view.refreshItem(position)
                    }

                    minPosition?.let { view.scrollToPosition(it) }

                    view.showInvalidFieldError()
                }
                // Not reached when an exception is thrown, so progress is not faded out on that
                // path (but for a cancel at destroy).
                view.fadeOutProgress()
            } catch (ex: CancellationException) {
                // The screen was left (destroy): no error to show, only the progress to hide.
                view.fadeOutProgress()
            } catch (ex: Throwable) {
                showError(50001, null, 0)
                ex.printStackTrace()
            }
        }
    }

    override fun back() {
        router.goBackAndStartLogin()
    }

    private fun setProgress() {
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    private fun showError(code: Int, infoView: Any?, currentScreen: Int) {
        val error = errorHandler.getStringForErrorWithContext(code)
        // Only the code picks the message, which is shown as a toast.
        view.showToast(error)
    }

    fun onSendBtnClick() {
        sendInfo(items)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            "update" -> verifyInfoFields()
            "click" -> {
                val typeComponent = item.data[TypeStringComponent::class.java] as? TypeStringComponent
                if (typeComponent?.type == "dropdown") {
                    val descriptionComponent = item.data[DescriptionComponent::class.java] as? DescriptionComponent
                    // A dropdown without a description has no title for the selection screen, so
                    // the click does nothing.
                    val description = descriptionComponent?.description ?: return
                    val parentId =
                        (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
                    val selectedId =
                        selectionGroupRepository.fetch()[parentId]?.firstOrNull()?.first
                    if (parentId != null) {
                        onGroupDropDownClick(description, selectedId ?: parentId, parentId)
                    }
                }
            }
        }
    }

    // The send button stays disabled while any input field is empty
    private fun verifyInfoFields() {
        // Items without a UserInputComponent are not checked, so a list with no input items
        // enables the button.
        val anyFieldEmpty = items.mapNotNull {
            it.data[UserInputComponent::class.java] as? UserInputComponent
        }.any {
            it.input.isEmpty()
        }

        if (anyFieldEmpty) {
            view.disableSendBtn()
        } else {
            view.enableSendBtn()
        }
    }

    fun onGroupDropDownClick(title: String, id: Int, parentId: Int) {
        // The keyboard is hidden before the connectivity check, so it closes even when navigation
        // is refused.
        view.hideKeyboard()
        try {
            if (interactor.isOnline()) {
                router.startInfoGroupScreen(title, id, parentId)
            } else {
                view.showNetworkError()
            }
        } catch (ex: Throwable) {
            // A throw from the online check or the router gets the same network error as being
            // offline.
            view.showNetworkError()
            ex.printStackTrace()
        }
    }

    override fun setResultArguments(arguments: ResultScreenArguments) {
        super.setResultArguments(arguments)
        // After an access code result, pagination restarts, the progress is reset and the
        // dropdowns are synced again.
        if (arguments is AccessCodeResultScreenArguments) {
            view.resetPagination()
            setProgress()
            invalidateItems()
        }
        if (arguments is SelectResultArguments) {
            // The old entry for the parent is removed before the new pair is added, so the first
            // pair that invalidateItems reads is the new choice.
            selectionGroupRepository.remove(arguments.parentId)
            selectionGroupRepository.add(arguments.parentId, arguments.id to arguments.name)
            invalidateItems()
        } else if (arguments is RemoveGroupArguments) {
            selectionGroupRepository.remove(arguments.id)
            // The list is cut before setData so the view gets the reduced items, and the sync runs
            // last so it sees the repository without the removed group.
            items.removeAll(InfoPresenterSetResultArgumentsClosure(arguments))
            view.setData(items)
            invalidateItems()
        }
    }

    // Loads one page of groups from the interactor
    internal class InfoPresenterOnLoadPageClosure1x1(
        private val presenter: InfoPresenter,
        private val page: Int
    ) : suspend (CoroutineScope) -> Pair<List<ComponentData>, Meta?> {
        /**
         * The interactor's page result is returned unchanged, together with its Meta, which may be
         * null.
         */
        override suspend fun invoke(scope: CoroutineScope): Pair<List<ComponentData>, Meta?> =
            presenter.interactor.getGroups(page)
    }
}
