/*
 * Drives the personal-data form: on view creation it loads question sections from the interactor
 * and hands them to the view, then reacts to view events by recomputing fill progress, validating
 * single answers remotely, submitting the form and logging outcomes to analytics. Each Rx chain
 * works on the io scheduler, delivers on the main thread and is registered with addDisposable.
 * Camera, gallery and file picks share one pending callback: a dialog click stores it and
 * onTakePhoto fires and clears it.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class PersonalDataPresenter @Inject constructor(
        private val manager: AnalyticManager
) : Presenter<BaseRouter, PersonalDataView, PersonalDataInteractor, ScreenArguments>() {

    /**
     * Only the latest dialog click's callback is kept, and it is dropped after one use.
     */
    var lastPhotoCallback: ((String) -> Unit)? = null

    override fun viewCreated() {
        super.viewCreated()
        // Sending stays off until updateInputProgress finds every required question answered.
        view.setSendButtonEnabled(false)
        // doFinally hides the progress indicator after success and error alike, and the sections
        // are copied into a mutable map before setData.
        addDisposable(
                interactor
                        .getPersonalDataSections()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { view.fadeInProgress() }
                        .doFinally { view.fadeOutProgress() }
                        .subscribe { data: Map<SectionHeader, List<Question>>, throwable: Throwable? ->
                            if (throwable == null) view.setData(data.toMutableMap()) else view.showError(throwable)
                        }
        )
    }

    override fun hided() {
        super.hided()
        view.hideKeyboard()
    }

    fun onExpandClick(expanded: Boolean, adapterPosition: Int) {
        if (expanded) view.collapse(adapterPosition)
        else view.expand(adapterPosition)
        view.hideKeyboard()
    }

    /**
     * Every question adds to max and every non-empty answer adds to current, so 3 answered out of
     * 4 gives 75. Any required question with a null or empty answer disables sending. With no
     * questions, 0f/0f is NaN, which toInt turns into 0.
     */
    fun updateInputProgress(map: Map<SectionHeader, List<Question>>) {
        var current = 0f
        var max = 0f
        var isButtonEnabled = true

        map.entries.forEach {
            max += it.value.size
            it.value.forEach { question ->
                val value = question.value.value
                if (value.isNullOrEmpty()) {
                    if (question.isRequired) isButtonEnabled = false
                } else
                    current++
            }
        }

        view.setSendButtonEnabled(isButtonEnabled)
        view.setInputedPersonalData(map)
        view.setPersonalDataProgress(((current / max) * 100).toInt())
    }

    fun updateQuestionAndNotifyHeader(adapterPosition: Int) {
        view.updateQuestionAndNotifyHeader(adapterPosition)
    }

    fun sendPersonalData(data: Map<SectionHeader, List<Question>>) {
        view.hideKeyboard()

        addDisposable(interactor.sendPersonalData(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { response, throwable ->
                    if (throwable == null)
                        // A completed request can still carry an error body: its general message
                        // and per-field error log go to the view. Transport failures skip
                        // analytics and only call showError(throwable).
                        if (response.error != null) {
                            manager.sendAction("personaldata_sent_failure")
                            view.showError()
                            view.setGeneralError(response.error.message)
                            view.setErrors(response.error.errorLog)
                        } else {
                            view.hideError()
                            manager.sendAction("personaldata_sent_success")
                            router.startPersonalDataThanksScreen()
                        }
                    else view.showError(throwable)
                })
    }

    fun onCloseClick() {
        manager.sendAction("personaldata_interrupted")
        router.back()
    }

    /**
     * Only Question items that are neither file uploads nor selects are checked when they lose
     * focus.
     */
    fun onFocusCleared(adapterPosition: Int, data: Any?) {
        if (data is Question
                && !(data.type == "file_upload" || data.type == "select")
        ) {
            if (!data.value.value.isNullOrEmpty()) {
                // If the validation call fails, response arrives null and the view is left
                // unchanged.
                addDisposable(
                        interactor.validate(
                                id = data.id,
                                value = data.value.value ?: ""
                        )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { response, _ ->
                                    if (response != null) {
                                        if (response.isError) view.showError(adapterPosition, data.id)
                                        else view.hideError(adapterPosition, data.id)
                                    }
                                })
            } else {
                // An empty answer clears any shown error without a server call.
                view.hideError(adapterPosition, data.id)
            }
        }

    }

    fun onFromCameraDialogClick(callback: (String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromCamera()
    }

    fun onFromGalleryDialogClick(callback: (String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromGallery()
    }

    fun onFromFileDialogClick(callback: (String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromFile()
    }

    /**
     * With no pending callback the path is ignored, and clearing it keeps a later result from
     * reaching an old callback.
     */
    fun onTakePhoto(path: String) {
        lastPhotoCallback?.invoke(path)
        lastPhotoCallback = null
    }
}
