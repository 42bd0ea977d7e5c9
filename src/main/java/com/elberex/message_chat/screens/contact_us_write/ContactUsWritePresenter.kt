/*
 * Drives the contact-us compose screen by restoring a saved draft subject and message when shown,
 * validating and sending feedback through the interactor, and saving the draft when the screen
 * hides. lastSelectedSubject holds the chosen topic's index in the provider's list so the
 * selection dialog can preselect it. needSave stays true until a send succeeds, after which onHide
 * stops writing the draft back. Sending runs on the io scheduler with results observed on the main
 * thread, and input stays disabled while the request is in flight.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.di.annotations.MainThread
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.data.ContactUsStore
import com.elberex.message_chat.data.SupportSubjectProvider
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ContactUsWritePresenter @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val topicsProvider: SupportSubjectProvider,
    private val contactUsStore: ContactUsStore,
    @MainThread private val mainThread: Scheduler,
    private val analyticsService: MessagesAnalyticService
) :
    Presenter<MessagesChatAndroidRouter, ContactUsWriteAndroidView, ContactUsWriteInteractor, ScreenArguments>() {

    /**
     * -1 means no topic is selected; it is also what indexOf returns when a stored subject is not
     * in the current topic list.
     */
    private var lastSelectedSubject = -1
    private var needSave = true

    override fun showed() {
        super.showed()
        contactUsStore.getLastSubject()?.let {
            view.setSubject(it)
            lastSelectedSubject = topicsProvider.get().indexOf(it)
        }
        contactUsStore.getLastMessage()?.let { view.setMessage(it) }
    }

    fun onSelectSubjectClick() {
        view.showSelectSubjectDialog(topicsProvider.get(), lastSelectedSubject)
    }

    fun onSendClick(subject: String, message: String) {
        // Checks use the raw strings, so whitespace-only input passes here and is only trimmed
        // later by the interactor.
        if (subject.isEmpty()) {
            view.showSubjectEmptyMessage()
            return
        }

        if (message.isEmpty()) {
            view.showBodyEmptyMessage()
            return
        }

        // Registered so the request is disposed with the presenter; doFinally re-enables input
        // after success, error or disposal alike.
        addDisposable(
            interactor.sendFeedback(subject, message)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe { view.setInputDisabled() }
                .doFinally { view.setInputEnabled() }
                .subscribe { response, error ->
                    when {
                        // A response whose success is not 1 matches no branch, so the screen stays
                        // as it is with input re-enabled.
                        error != null -> {
                            view.showError(error)
                        }
                        response?.success == 1 -> {
                            analyticsService.sendSendMessageContactUsClickEvent()
                            // The draft is cleared and needSave turned off before router.back, so
                            // a later onHide does not store the sent text again.
                            contactUsStore.clearLastMessage()
                            needSave = false
                            // Falls back to 0 when the configuration has no support section or
                            // delay.
                            view.showSuccessMessage(configurationManager.getConfiguration().support?.timeDelay ?: 0)
                            // Stored in seconds: for example 5500 milliseconds divided by 1000
                            // gives 5.
                            contactUsStore.setLastContactDate(System.currentTimeMillis() / 1000)
                            router.back()
                        }
                    }
                }
        )
    }

    /**
     * The dialog reports both the topic text and its index; the index is kept so the next dialog
     * opens with it selected.
     */
    fun onSelectSubjectDialogClick(topic: String, selectedItem: Int) {
        lastSelectedSubject = selectedItem
        view.setSubject(topic)
    }

    fun onHide(subject: String, message: String) {
        if (needSave) {
            contactUsStore.setLastSubject(subject.trim())
            contactUsStore.setLastMessage(message.trim())
        }
    }
}
