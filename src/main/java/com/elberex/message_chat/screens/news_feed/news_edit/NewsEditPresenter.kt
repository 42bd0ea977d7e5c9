/*
 * Runs a screen that creates a news item, or edits one when arguments are set. Picked image and
 * document paths are held in two upload records, and change flags mark removals. Sending runs as a
 * chain: onSendClick uploads a pending image, then sendDocument uploads a pending file, then
 * sendContent builds the body from the view, checks it, and updates or publishes it. The camera,
 * gallery and file pickers each hand their picked path back through one shared stored callback.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.utils.FileSizeUtils
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsEventBus
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import com.elberex.message_chat.screens.news_feed.data.NewsItemSettings
import com.elberex.message_chat.screens.news_feed.data.NewsUpdatedEvent
import com.elberex.message_chat.screens.news_feed.data.Survey
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

@Suppress("UNCHECKED_CAST")
class NewsEditPresenter @Inject constructor(
    private val analyticsService: MessagesAnalyticService,
    private val eventBus: NewsEventBus
) : Presenter<MessagesChatAndroidRouter, NewsEditView,
        NewsEditInteractor, NewsEditScreenArguments>(), CropperScreenCallback {
    /**
     * This is set only by the first successful load, so later loads do not overwrite it. Images
     * and files removed locally stay removed when the item is sent.
     */
    var newsBodyForEdit: NewsBody? = null
    /**
     * The camera, gallery and file pickers all share this one slot, so a later pick replaces the
     * callback of an earlier one.
     */
    var lastPhotoCallback: ((String) -> Unit)? = null
    /**
     * When this is true and no new image is pending, the send uses an empty image list instead of
     * the loaded images.
     */
    var isImageChanged = false
    /**
     * An empty url means there is nothing to upload, and sending checks exactly that.
     */
    private val imageForUpload = UploadedFile("", -1L)
    var isDocumentChanged = false
    private val fileForUpload = UploadedFile("", -1L)
    var isImageExist = false

    init {
        // At construction newsBodyForEdit is still null, so the flag starts false. After that only
        // photoChanged sets it true.
        isImageExist = !newsBodyForEdit?.images.isNullOrEmpty()
    }

    fun onImageFieldClick() {
        // An image counts as present if one was picked here or the loaded body still lists any.
        view.showImageChooser(isImageExist || !newsBodyForEdit?.images.isNullOrEmpty())
    }

    fun onRemoveImageClick() {
        isImageChanged = true
        imageForUpload.url = ""
        analyticsService.sendNewsImageDeleteEvent()
        // The loaded list is also cleared, because sending without a change flag falls back to
        // these lists.
        newsBodyForEdit?.images?.clear()
        view.setupEmptyImageField()
        isImageExist = false
    }

    fun onRemoveFileClick() {
        analyticsService.sendNewsDocDeleteByManagerEvent()
        isDocumentChanged = true
        fileForUpload.url = ""
        newsBodyForEdit?.files?.clear()
        view.setupEmptyFileField()
    }

    fun onFromCameraDialogClick(callback: (String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromCamera()
    }

    fun onFromGalleryDialogClick(callback: (String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromGallery()
    }

    fun onTakeFileClick(fileCallback: (String) -> Unit) {
        analyticsService.sendNewsDocAddEvent()
        lastPhotoCallback = fileCallback

        view.takeFileFromStorage()
    }

    override fun showed() {
        super.showed()
        // Non-null arguments mean edit mode, and null arguments mean create mode.
        if (arguments != null) {
            view.setEditTitle()
        } else {
            view.setCreateTitle()
            view.setCommentsEnabled()
        }
    }

    fun onTakePhoto(path: String) {
        // Only the first delivery after a pick is handled. Clearing the callback makes a second
        // call do nothing until a new pick sets it again.
        lastPhotoCallback?.let {
            analyticsService.sendNewsImageAddEvent()
            it.invoke(path)
            lastPhotoCallback = null
        }
    }

    override fun setArguments(arguments: NewsEditScreenArguments?) {
        super.setArguments(arguments)

        if (arguments != null) {
            analyticsService.sendNewsEditEvent()
            // The load runs on the io scheduler and delivers on the main thread. Progress stays
            // shown until the load ends either way.
            addDisposable(
                interactor.getItem(arguments.itemId)
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe { bean, e ->
                        when {
                            e != null -> view.showLoadItemError()
                            // A refusal (an error in the bean, no item) is a failed load too.
                            bean?.success != null -> {
                                // This guard keeps a repeated load from wiping edits already made
                                // to the loaded body.
                                if(newsBodyForEdit == null) {
                                    view.setupContent((bean.success as NewsItem).body)
                                    newsBodyForEdit = (bean.success as NewsItem).body
                                }
                            }
                            else -> view.showLoadItemError()
                        }
                    }
            )
        } else {
            analyticsService.sendNewsCreateEvent()
        }
    }


    fun onSendClick() {
        // A non-empty url means an image was picked since the last removal, so it is uploaded
        // before anything else.
        if(imageForUpload.url.isNotEmpty()) {
            addDisposable(
                interactor.uploadImage(imageForUpload)
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe { bean, e ->
                        when {
                            e != null -> {
                                view.showUploadFilesError()
                            }
                            bean != null -> {
                                val pictures: MutableList<UploadedFile> = mutableListOf()
                                // If the bean has no success value, the list stays empty and the
                                // item is still sent with no image.
                                if (bean.success != null) pictures.add(bean.success!!)

                                sendDocument(pictures)
                            }
                        }
                    }
            )
        } else {
            // For example, if the loaded image was removed and nothing was picked, an empty list
            // is sent and the saved item has no image. If nothing was touched, the loaded images
            // are sent, which is null in create mode.
            if(isImageChanged) {
                sendDocument(mutableListOf())
            } else {
                sendDocument(newsBodyForEdit?.images)
            }
        }

    }

    fun sendDocument(images: MutableList<UploadedFile>?) {
        if(fileForUpload.url.isNotEmpty()) {
            addDisposable(
                interactor.uploadFile(fileForUpload)
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe { bean, e ->
                        when {
                            e != null -> view.showUploadFilesError()
                            bean != null -> {
                                val pictures: MutableList<UploadedFile> = mutableListOf()
                                pictures.add(bean.success!!)

                                sendContent(images, pictures)
                            }
                        }
                    }
            )
        } else {
            // This follows the same rule as the images: a removed document sends an empty list,
            // and an untouched one sends the loaded files.
            if(isDocumentChanged) {
                sendContent(images, mutableListOf())
            } else {
                sendContent(images, newsBodyForEdit?.files)
            }
        }
    }

    fun sendContent(images: MutableList<UploadedFile>?, files: MutableList<UploadedFile>?) {
        // The text, survey and settings are read from the view at send time. The survey is always
        // included, even when it is empty.
        val item = NewsBody(
            text = view.getText(),
            images = images,
            survey = getSurvey(),
            files = files,
            settings = getItemSettings()
        )

        if (isContentValid(item)) {
            // Edit mode updates the item by its id, and create mode publishes a new one.
            if (arguments != null) {
                analyticsService.sendNewsChangesSaveEvent()
                addDisposable(
                    interactor.updateItem(arguments!!.itemId, item)
                        .doOnSubscribe { view.fadeInProgress() }
                        .doFinally { view.fadeOutProgress() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe { bean, e ->
                            when {
                                e != null -> {
                                    view.showNetworkError()
                                }
                                // Saving needs the item back, as publishing does: a refusal
                                // (an error in the bean) is shown and the edit kept open.
                                bean?.success != null -> {
                                    // The event carries the item id and its list position, and the
                                    // screen then closes.
                                    eventBus.fireEventOnUiThread(NewsUpdatedEvent(arguments!!.itemId, arguments!!.position))
                                    router.back()
                                }
                                else -> {
                                    view.showNetworkError()
                                }
                            }
                        }
                )
            } else {
                analyticsService.sendNewsPublishEvent()

                addDisposable(
                    interactor.publishNew(item)
                        .doOnSubscribe { view.fadeInProgress() }
                        .doFinally { view.fadeOutProgress() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe { bean, e ->
                            when {
                                e != null -> {
                                    view.showNetworkError()
                                }
                                // A publish counts as done only when the bean holds the new item.
                                // Anything else shows the network error and keeps the screen open.
                                bean?.success as NewsItem? != null -> {
                                    router.back()
                                }
                                else -> {
                                    view.showNetworkError()
                                }
                            }
                        }
                )
            }
        }
    }

    /**
     * The comments flag and the share-all flag are both read from the view.
     */
    fun getItemSettings() = NewsItemSettings(view.getCommentsEnabledValue(), view.isSharedAll())

    fun isContentValid(item: NewsBody): Boolean {
        // An item is empty only when all four parts are empty. A null survey makes the last test
        // false, so such an item skips this error.
        return if (item.text.isNullOrEmpty() && item.files.isNullOrEmpty() && item.images.isNullOrEmpty() && item.survey?.isEmpty() == true) {
            view.showEmptyItemError()
            false
        } else {
            // The survey must also pass the view's own check, which refuses half a survey. That
            // check shows its own error, so none is shown here.
            view.checkSurveyContent()
        }
    }

    fun getSurvey(): Survey {
        // This analytics event fires every time the survey is read, which means on each send that
        // reaches sendContent.
        analyticsService.sendNewsSurveyAddEvent()
        return Survey(
            question = view.getSurveyQuestion(),
            answers = view.getSurveyItems()
        )
    }

    fun onDocumentClick() {
        // This opens the newly picked document, whose url is empty if none was picked.
        view.openFile(fileForUpload)
    }

    fun startCropperScreen(path: String) {
        // The presenter passes itself as the callback, so the cropped path arrives in onCropped.
        router.startCropperScreen(path, this)
    }

    override fun onCropped(path: String) {
        // The cropper is closed first, then the cropped photo is put into the form.
        router.back()
        view.insertMakedPhoto(path)
    }

    fun photoChanged(path: String) {
        isImageChanged = true
        // A non-empty url marks this image for upload on the next send.
        imageForUpload.url = path
        isImageExist = true
    }

    fun onDocumentChanged(path: String) {
        isDocumentChanged = true
        fileForUpload.url = path
        // The size is read from disk at pick time, and getFileSize formats this stored value.
        fileForUpload.size = File(path).length()
    }

    fun getFileSize(): String {
        return FileSizeUtils.readableFileSize(fileForUpload.size)
    }


}
