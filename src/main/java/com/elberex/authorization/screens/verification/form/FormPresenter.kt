/*
 * Runs one page of a multi-page verification form. It loads the field list from the interactor
 * into items and shows it, enables the send button only when every user-input field is non-empty,
 * and restores values picked on the dropdown screen when the screen is shown again. On send it
 * posts items and clears old error marks. It then either marks the fields named in the error log
 * and scrolls to the topmost one, or moves to the next page. On the last page it instead removes
 * "form" from verification storage and leaves. All coroutine work runs in the presenter's own
 * main-thread scope.
 */
package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.beans.FormFieldErrorDto
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownRepository
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.min

class FormPresenter :
    ListPresenter<AuthRouter, FormView, FormInteractor, FormsArguments>(),
    OnComponentClickListener,
    CoroutineScope {

    /**
     * The screen's context, kept for its life; destroy cancels the load and sends launched in it.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()

        // Clears saved dropdown picks before loading, so showed() cannot apply entries left from
        // an earlier form to this one.
        selectionRepository.clear()
        setProgress()
        launch {
            try {
                // items is set before the view gets it; showed, send and verifyFormFields all read
                // this list, so before the load ends they see it empty.
                items = interactor.getDataForForm()
                view.setData(items)
            } catch (e: CancellationException) {
                // The screen was already left (destroy cancels the load): no second back().
                throw e
            } catch (t: Throwable) {
                t.printStackTrace()
                // Any other load failure leaves the form through back(), which goes to login.
                back()
            }
        }
    }

    /**
     * Восстанавливает выбранное значение в dropdown после возвращения на экран формы
     */
    override fun showed() {
        super.showed()
        // Each saved entry maps a field id to a list of values, and only the first value is used.
        // For example, key 7 with ["A", "B"] sets the input of the field whose IdComponent id is 7
        // to "A". A matched field without an adapter position gets the value but no refresh.
        selectionRepository.fetch().forEach { savedDropDown ->
            val item = items.firstOrNull { (it.data.get(IdComponent::class.java) as? IdComponent)?.id == savedDropDown.key }
            if (item != null) {
                (item.data.get(UserInputComponent::class.java) as? UserInputComponent)?.input = savedDropDown.value.first()
                view.refreshItem((item.data.get(AdapterPositionComponent::class.java) as? AdapterPositionComponent)?.position ?: return@forEach)
            }
        }
    }

    private val verificationStorage: UserVerificationStorage =
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)

    /**
     * Shared field list, filled once by the load in viewCreated and empty until then.
     */
    private var items: List<ComponentData> = listOf()

    private val selectionRepository: FormDropDownRepository =
        BaseApp.getApplication().assembly.getInstance(FormDropDownRepository::class.java)

    private fun setProgress() {
        view.setProgress(
            arguments.currentProgress,
            arguments.maxProgress
        )
    }

    fun onSendBtnClick() {
        try {
            if (interactor.isOnline()) {
                launch {
                    val responseBean = interactor.sendForm(items)
                    // Old error marks are removed before new ones are applied, so a field fixed
                    // since the last send loses its highlight. Fields without a position are
                    // unmarked but not refreshed.
                    items.forEach { field ->
                        if (field.data.get(IsErrorComponent::class.java) is IsErrorComponent) {
                            field -= IsErrorComponent
                            val position =
                                (field.data.get(AdapterPositionComponent::class.java) as? AdapterPositionComponent)?.position
                                    ?: return@forEach
                            view.refreshItem(position)
                        }
                    }
                    if (responseBean.error != null) {
                        // Code 1006 shows the module-unavailable message and any other code shows
                        // the input error. In both cases the log below can still mark fields.
                        if (responseBean.error.code == 1006) {
                            view.showModuleUnavailableError()
                        } else {
                            view.showInputError()
                        }
                        if (responseBean.error.log != null) {
                            // prevIndex keeps the smallest adapter position among marked fields,
                            // so the scroll lands on the first one. Errors at 5, 2 and 8 give 5,
                            // then 2, then 2 again, so the view scrolls to 2. Log entries that are
                            // not FormFieldErrorDto or match no field id are skipped.
                            var prevIndex: Int? = null
                            (responseBean.error.log as? List<*>)?.forEachIndexed { _, errorField ->
                                if (errorField is FormFieldErrorDto) {
                                    val item = items.firstOrNull { (it.data.get(IdComponent::class.java) as? IdComponent)?.id == errorField.id }
                                    if (item != null) {
                                        item += IsErrorComponent
                                        val index = (item.data.get(AdapterPositionComponent::class.java) as? AdapterPositionComponent)?.position ?: return@forEachIndexed
                                        view.refreshItem(index)

                                        prevIndex = if (prevIndex == null) {
                                            index
                                        } else {
                                            min(prevIndex!!, index)
                                        }
                                    }
                                }
                            }
                            if (prevIndex != null) {
                                view.scrollToPosition(prevIndex!!)
                            }
                        }
                    } else {
                        // page indexes sections with the last page at size - 1. With 3 sections,
                        // pages 0 and 1 open page + 1, and page 2 finishes. Progress values are
                        // passed on unchanged.
                        if (arguments.page < arguments.sections.size - 1) {
                            router.nextFormScreen(
                                arguments.sections,
                                arguments.page + 1,
                                arguments.currentProgress,
                                arguments.maxProgress
                            )
                        } else {
                            // On the last page only, the "form" step is removed from storage
                            // before leaving for splash or verification.
                            verificationStorage.removeScreen("form")
                            router.goToSplashOrVerification(maxProgress = arguments.maxProgress)
                        }
                    }
                }
            } else {
                view.showNetworkError()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            view.showNetworkError()
        }
    }

    /**
     * back always routes to login. It is also used on load failure and by the screen's own back
     * handling.
     */
    override fun back() {
        router.goBackAndStartLogin()
    }

    /**
     * Cancelling the context stops any load or send still running, so no view or router call
     * follows destruction.
     */
    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }

    /**
     * Opens the selection screen only when online. The picked value returns through the selection
     * repository, which showed() reads.
     */
    fun onDropDownClick(id: Int, title: String) {
        view.hideKeyboard()
        try {
            if (interactor.isOnline()) {
                router.startFormDropDownSelectScreen(id, title)
            } else {
                view.showNetworkError()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            view.showNetworkError()
        }
    }

    fun verifyFormFields() {
        val inputs =
            items.mapNotNull { field -> field.data.get(UserInputComponent::class.java) as? UserInputComponent }
        // Only fields that have a UserInputComponent count. If none do, any() is false and the
        // button is enabled.
        if (inputs.any { input -> input.input.isEmpty() }) {
            view.disableSendBtn()
        } else {
            view.enableSendBtn()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // "update" reruns the send-button check. "click" opens a dropdown only for type "dropdown"
        // with both a description and an id. Other arguments do nothing.
        when (argument) {
            "update" -> {
                verifyFormFields()
            }
            "click" -> {
                val type =
                    (item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type
                val title =
                    (item.data.get(DescriptionComponent::class.java) as? DescriptionComponent)?.description
                val id =
                    (item.data.get(IdComponent::class.java) as? IdComponent)?.id

                if (type == "dropdown") {
                    if (title == null || id == null) return
                    onDropDownClick(id, title)
                }
            }
        }
    }
}
