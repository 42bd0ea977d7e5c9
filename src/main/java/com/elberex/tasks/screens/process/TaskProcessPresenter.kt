/*
 * Runs a screen for answering one task: it fetches the task's component tree, shows its fields,
 * reacts to field actions, uploads attached files and sends the answers, with an optional time and
 * location. reloadData fetches the task once on the IO dispatcher and stores it in component.
 * After that, loadData and later reloads use the stored value, and onDataLoaded sets the favorite
 * state, clears the new flag and may ask for a start location. Field actions enter through
 * onComponentClick, which first checks location permission, and handleClick then picks a handler
 * by the action string. onSendClick validates the fields, uploads pending files, builds one Answer
 * per field id and passes them to sendAnswers. Coroutines run in the presenter's own scope, which
 * destroy cancels; the new-flag and favorite writes and the answer request itself run under
 * NonCancellable.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.GeolocationComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsCameraOnlyComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsCompileGeolocationComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsFileErrorComponent
import com.elberex.core.data.IsFileUploaded
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TaskSendingGeolocationComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.geolocation.LocationService
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.Geolocation
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.data.api.response.TimeResponse
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksAnalyticService
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Because the presenter is a CoroutineScope, a bare launch in this class uses coroutineContext,
 * that is, the main dispatcher and the screen's supervisor job.
 */
class TaskProcessPresenter @Inject constructor(
  private val userStorage: UserStorage
) : BaseDetailsPresenter<TasksRouter, TaskProcessView, TaskProcessInteractor, TasksDetailsArguments>(), CoroutineScope, OnComponentClickListener {

  // The screen's context, kept for its life; destroy cancels what is launched in it. A
  // SupervisorJob, so that one failed coroutine does not cancel the later ones.
  override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

  /**
   * The fetched task tree. It stays null until a fetch returns data, and while it is null
   * reloadData goes to the network instead of deferring to the base class.
   */
  private var component: ComponentData? = null

  /**
   * Set by each dialog-click method, each one replacing the previous callback. onTakePhoto uses it
   * once and then clears it.
   */
  private var lastPhotoCallback: ((String, ComponentData, String) -> Unit)? = null
  /**
   * The field that a picked path belongs to. It is set by the add, replace and input-selection
   * handlers and is never cleared here, so it keeps pointing at the last field chosen.
   */
  private var lastSelectedItem: ComponentData? = null
  /**
   * Holds only the latest send coroutine, so onCancelClick can stop the upload in progress.
   */
  private var uploadJob: Job? = null

  /**
   * Fetched from the application's assembly when the presenter is built, not injected through the
   * constructor.
   */
  internal val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)

  internal val stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)

  private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

  internal val geoLocationService = BaseApp.getApplication().assembly.getInstance(LocationService::class.java)

  /**
   * While this is null, onDataLoaded and requestStartTime keep asking for a start location. When
   * no location is taken at sending, it is sent with the answers.
   */
  internal var startTime: Long? = null

  /**
   * Its first and second values go, in that order, into the Geolocation sent when no location is
   * taken at sending.
   */
  internal var startGeolocation: Pair<Double, Double>? = null

  internal var sendGeolocation: Pair<Double, Double>? = null

  /**
   * Copied from the TitleComponent after a fetch. Each GPS analytics event is skipped while it is
   * null.
   */
  internal var title: String? = null

  /**
   * True once a task has been fetched and stored.
   */
  override fun loadData(): Boolean {
    return component != null
  }

  /**
   * Does no loading of its own. The data is already held in component, so it reports success at
   * once.
   */
  override fun receiveData() {
    onReceiveSuccess()
  }

  override fun showed() {
    super.showed()
    tasksAnalyticService.sendTaskDetailsOpenEvent()
    view.refreshAll()
  }

  /**
   * The content stays hidden until the finally block in reloadData shows it.
   */
  override fun viewCreated() {
    super.viewCreated()
    view.hideContent()
  }

  /**
   * Does nothing without arguments. With a stored component it goes straight to the base reload
   * and skips the network.
   */
  override fun reloadData() {
    arguments ?: return

    if (component != null) {
      super.reloadData()
      return
    }

    launch(coroutineContext) {
      try {
        view.fadeInProgress()
        // When offline, nothing is fetched and component stays null, so the next reload tries
        // again.
        if (!interactor.isOnline()) {
          view.showNoNetworkToast()
          view.onDataNotLoaded()
        } else {
          // The fetch runs on IO. A null result is still stored below, which leaves component
          // null.
          val data = withContext(Dispatchers.IO, TaskProcessPresenterReloadDataTaskClosure1x1(this@TaskProcessPresenter))
          data?.also {
            (data.data[TitleComponent::class.java] as? TitleComponent)?.also {
              it.title
                ?.also {
                  view.setTitle(it)
                }
            }

            // Only the presence of the component is checked. The stub text is built from the type
            // string, or from "" when there is none.
            if (data.data[IsAnswersLimitReachedComponent::class.java] is IsAnswersLimitReachedComponent) {
              tasksAnalyticService.sendTasksExpiredLimitOpenEvent()
              val typeComponent = data.data[TypeStringComponent::class.java] as? TypeStringComponent
              view.hideToolbar()
              view.hideRetryBtn()
              view.showLimitReachedStub(
                stringProvider.getRelativeDate(typeComponent?.type ?: "")
              )
              view.showFrameTaskComplete()
            }

            (data.data[ListComponent::class.java] as? ListComponent)?.also {
              it.items?.also {
                view.setFields(it)
              }
            }
          }
          component = data
          // Read back from the stored component, so title is null whenever the fetch gave no
          // TitleComponent.
          title = (component?.data?.get(TitleComponent::class.java) as? TitleComponent)?.title
        }
      } catch (t: CancellationException) {
        // The screen was left (destroy cancels the load): no error to show, no base reload.
        throw t
      } catch (t: Throwable) {
        // Any other failure is shown as a network problem, and the screen is told that no data
        // came.
        view.showNoNetworkToast()
        t.printStackTrace()
        view.onDataNotLoaded()
      } finally {
        // Runs on cancel as well, so the progress indicator never stays on.
        view.showContent()
        view.fadeOutProgress()
      }
      // The base reload runs after the fetch, whether it succeeded or failed (but for a cancel at
      // destroy), so the base class can call loadData and see the component.
      super.reloadData()
    }
  }

  /**
   * Runs after the base class sees loaded data. Each step below is skipped when component is null.
   */
  override fun onDataLoaded() {
    super.onDataLoaded()
    component?.also {
      // Favorite is a presence flag: the component's value is never read.
      if ((it.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent) != null) {
        view.setIsFavoriteActive()
      } else {
        view.setIsFavoriteInactive()
      }

      // The new flag is cleared on the server in the background, and other screens are told
      // through the event bus. Failures are only logged. Not the screen's job: leaving the screen
      // (destroy) does not cancel the write.
      if (it.data[IsNewComponent::class.java] is IsNewComponent) {
        launch(Dispatchers.IO + NonCancellable) {
          try {
            val id = arguments.id
            interactor.clearIsNew(id)

            appEventBus.fireEventOnUiThread(
              CoreEvents.IsNewChanged(
                getModuleConfiguration().id
              )
            )
          } catch (t: Throwable) {
            t.printStackTrace()
          }
        }
      }

      // A start location is requested only when the task asks for location at start and none has
      // been captured yet.
      val taskSendingGeolocationComponent = it.data[TaskSendingGeolocationComponent::class.java] as? TaskSendingGeolocationComponent
      if (taskSendingGeolocationComponent?.isGeolocationWhenStarting() == true && startTime == null) {
        requestStartTime()
      }
    }
  }

  /**
   * Asks for location permission and, once it is granted, asks for the current location. The
   * result is handled by the closure passed to getLocation. Both conditions are checked again
   * inside the callback, because component or startTime may have changed while the permission
   * dialog was open.
   */
  internal fun requestStartTime() {
    view.requestLocationPermission { isGranted ->
      title?.run {
        tasksAnalyticService.sendAskGpsWindowEvent(this)
      }
      if (isGranted) {
        title?.run {
          tasksAnalyticService.sendAskGpsSwitchonEvent(this)
        }

        if (component?.data?.get(TaskSendingGeolocationComponent::class.java)?.let { it as? TaskSendingGeolocationComponent }?.isGeolocationWhenStarting() == true && startTime == null) {
          view.showCheckingYourLocationLayout()
          geoLocationService.getLocation(TaskProcessPresenterRequestStartTimeClosure1x3(this@TaskProcessPresenter))
        }
      } else {
        // The four flags choose a dialog variant. At start the second flag is set, while file and
        // click denials set the third.
        view.showNoAccessGeopositionDialog(false, true, false, false)
        title?.run {
          tasksAnalyticService.sendAskGpsCancelEvent(this)
        }
      }
    }
  }

  /**
   * Gives only the success part of the interactor's response, so it returns null when the response
   * has no success value.
   */
  internal suspend fun getTimeInMillis(): TimeResponse? {
    return interactor.getTimeInMillis().success
  }

  /**
   * The description action runs first and hides the keyboard. After that, every action, including
   * that one, passes the location gate. handleClick has no branch for the description action, so
   * nothing more happens for it.
   */
  override fun onComponentClick(item: ComponentData, argument: String?) {
    if (argument == ActionShowDescription) {
      onDescriptionClick()

      view.hideOrNotKeyboard()
    }

    // When the task requires a location and permission is missing, a dialog is shown and the
    // action is dropped.
    if (component?.data?.get(TaskSendingGeolocationComponent::class.java)?.let { it as? TaskSendingGeolocationComponent }?.isRequiredSendingGeolocation() == true && !geoLocationService.hasLocationPermission()) {
      view.showNoAccessGeopositionDialog(false, false, true, false)
    } else {
      handleClick(item, argument)
    }
  }

  /**
   * Picks a handler by action string. An unknown action, or a null one, does nothing.
   */
  fun handleClick(item: ComponentData, argument: String?) {
    when (argument) {
      ActionClick -> {
        onPickDateClick(item)
      }
      ActionEnter -> {
        onInputSelected(item)
      }
      ActionDone -> {
        onInputField(item)
      }
      ActionScan -> {
        onBarCodeScanClick(item)
      }
      ActionDropdownClick -> onDropdownClick(item)
      ActionAddFile -> {
        onAddFile(item)
        // Recorded after the chooser or camera has been started. onTakePhoto reads it when a path
        // comes back.
        lastSelectedItem = item
      }
      ActionReplaceFile -> {
        onReplaceFile(item)
        lastSelectedItem = item
      }
      ActionClickOnDisabledComment -> {
        onClickDisabledComment()
      }
      ActionChooserChange -> {
        onChooserChange(item)
      }
    }
  }

  private fun onClickDisabledComment() {
    view.showErrorClickDisabled()
  }

  private fun onChooserChange(item: ComponentData) {
    // Changing a chooser clears only an existing error mark, and only then is the row redrawn.
    if (item.contains(IsErrorComponent)) {
      item -= IsErrorComponent
      view.refreshItem(item)
    }
  }

  /**
   * Camera-only fields that also need a location go through permission and then location lookup
   * before the closure continues. Camera-only fields without that need open the camera directly.
   * Any other field opens the file chooser with the flag set to true.
   */
  internal fun onReplaceFile(item: ComponentData) {
    (item.data[IsCameraOnlyComponent::class.java] as? IsCameraOnlyComponent)?.also {
      if (item.data[IsCompileGeolocationComponent::class.java] is IsCompileGeolocationComponent) {
        // A mutable holder that starts at 0 and is shared with the location closure.
        val timeInMillis = AtomicReference<Long?>(0L)
        view.requestLocationPermission { isGranted ->
          title?.run {
            tasksAnalyticService.sendAskGpsWindowEvent(this)
          }
          if (isGranted) {
            title?.run {
              tasksAnalyticService.sendAskGpsSwitchonEvent(this)
            }
            view.showCheckingYourLocationLayout()
            geoLocationService.getLocation(TaskProcessPresenterOnReplaceFileClosure1x3(this@TaskProcessPresenter, item, timeInMillis))
          } else {
            view.showNoAccessGeopositionDialog(false, false, true, false)
            this.title?.run {
              tasksAnalyticService.sendAskGpsCancelEvent(this)
            }
          }
        }
      } else {
        view.takePhotoFromCamera()
      }
    } ?: run {
      view.showFileChooser(true, item)
    }
  }

  /**
   * Works like onReplaceFile, except for fields that are not camera-only. There the chooser flag
   * is true only when the field already has a server file with a non-null URL; otherwise it is
   * false.
   */
  internal fun onAddFile(item: ComponentData) {
    (item.data[IsCameraOnlyComponent::class.java] as? IsCameraOnlyComponent)?.also {
      if (item.data[IsCompileGeolocationComponent::class.java] is IsCompileGeolocationComponent) {
        val timeInMillis = AtomicReference<Long?>(0L)
        view.requestLocationPermission { isGranted ->
          title?.run {
            tasksAnalyticService.sendAskGpsWindowEvent(this)
          }
          if (isGranted) {
            title?.run {
              tasksAnalyticService.sendAskGpsSwitchonEvent(this)
            }
            view.showCheckingYourLocationLayout()
            geoLocationService.getLocation(TaskProcessPresenterOnAddFileClosure1x3(this@TaskProcessPresenter, item, timeInMillis))
          } else {
            view.showNoAccessGeopositionDialog(false, false, true, false)
            this.title?.run {
              tasksAnalyticService.sendAskGpsCancelEvent(this)
            }

          }
        }
      } else {
        view.takePhotoFromCamera()
      }
    } ?: run {
      (item.data[ApiFileComponent::class.java] as? ApiFileComponent)?.file?.url?.also {
        view.showFileChooser(true, item)
      } ?: run {
        view.showFileChooser(false, item)
      }
    }
  }

  /**
   * Records the focused field and removes its selected mark.
   */
  private fun onInputSelected(item: ComponentData) {
    lastSelectedItem = item
    item -= IsSelectedComponent
  }

  /**
   * Validates first, then stops at the first field in error and scrolls to it, and stops again
   * when offline. Only after both checks does it launch the upload and send coroutine.
   */
  fun onSendClick() {
    view.clearFocus()

    (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.apply {
      validateEmptyFields(this)
    }

    // The first field in list order that has an error mark. If it has no adapter position, no
    // scroll happens, but the send still stops.
    val firstErrorItem = (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items
      ?.find { it.data[IsErrorComponent::class.java] is IsErrorComponent }

    if (firstErrorItem != null) {
      firstErrorItem.data[AdapterPositionComponent::class.java].let {
        it as? AdapterPositionComponent
      }?.apply {
        view.scrollToPosition(position)
      }

      return
    }

    if (!interactor.isOnline()) {
      view.showNoNetworkToast()
      return
    }

    uploadJob = launch(coroutineContext) {
      // The total counts only file fields not yet uploaded. For example, three pending files of
      // 1048576 bytes each give 3145728 bytes, which is 3.0 MB.
      val totalSize = getTotalSize(component)
      val totalSizeMb = totalSize.toFloat() / 1024 / 1024
      // Shared with the progress listener, which adds to it as bytes are sent.
      val uploadedSize = AtomicReference<Long?>(0L)
      val listener = TaskProcessPresenterOnSendClickProgressCallbackClosure3x1(uploadedSize, totalSize, this, this@TaskProcessPresenter, totalSizeMb)

      view.showProgressDialog()
      view.setDownloadProgress(0)
      view.setDownloadText(stringProvider.getDownloadText(0f, totalSizeMb))

      val userId = userStorage.user.id
      // The remaining files are still tried after a failure, and only the last failure is kept.
      var error: Throwable? = null

      (component?.data?.get(ListComponent::class.java) as? ListComponent)
        ?.items
        ?.forEach { item ->
          if (item.data[IsFileComponent::class.java] is IsFileComponent) {
            // Files already marked as uploaded are skipped, so a send after a partial failure
            // uploads only the rest.
            if (item.data[IsFileUploaded::class.java] !is IsFileUploaded) {
              val userInput = item.data[UserInputComponent::class.java] as? UserInputComponent
              val filePath = userInput?.input
              // A file field with no path is skipped here. Required empty fields were already
              // caught by validation.
              if (userInput != null && filePath != null) {
                try {
                  val response = interactor.fileUpload(userId, filePath, listener)
                  val baseResponse = response?.success
                  // On success the local path in the input is replaced by the server token, and
                  // the item is marked uploaded. Answers built later therefore carry the token,
                  // not the path. An answer without a token counts as a failed upload.
                  baseResponse?.token?.run {
                    userInput.input = this
                    item += IsFileUploaded
                  } ?: run {
                    error = IllegalStateException("File upload returned no token")
                  }
                } catch (t: Throwable) {
                  // A cancel from onCancelClick arrives here as a CancellationException and is
                  // stored in error, so the warning below is not shown.
                  error = t
                }
              }
            }
          }
        }
      // The dialog is hidden whether the uploads succeeded or failed.
      view.hideUploadDialog()

      if (error == null) {
        // Fields without an IdComponent id are dropped. If two fields share an id, toMap keeps the
        // later one.
        val fields: Map<Int, Answer> = (component?.data?.get(ListComponent::class.java) as? ListComponent)
          ?.items
          ?.mapNotNull { field ->
            field.data[IdComponent::class.java]?.let {
              it as? IdComponent
            }?.let {
              it.id
            }?.let { id ->
              val geolocation = field.data[GeolocationComponent::class.java]?.let {
                it as? GeolocationComponent
              }?.let {
                it.location
              }.let {
                Geolocation(it?.first, it?.second)
              }
              val value = (field.data[UserInputComponent::class.java] as? UserInputComponent)?.input
              val sizeBytes = (field.data[IsFileComponent::class.java] as? IsFileComponent)?.size
              // The Answer holds the input text, or the file token after upload, then the file
              // size, the ids of options that are checked or selected, the comment, the timestamp
              // and the location.
              Answer(
                value,
                sizeBytes,
                field.data[ListComponent::class.java]?.let {
                  (it as? ListComponent)?.items
                }?.mapNotNull { item ->
                  if (item.data[IsCheckedComponent::class.java] is IsCheckedComponent) {
                    item
                  } else if (item.data[IsSelectedComponent::class.java] is IsSelectedComponent) {
                    item
                  } else {
                    null
                  }
                }?.mapNotNull {
                  // Options without an id are left out of the id list.
                  it.data[IdComponent::class.java]?.run {
                    (this as? IdComponent)?.run {
                      this.id
                    }
                  }
                },
                (field.data[CommentComponent::class.java] as? CommentComponent)?.comment,
                (field.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs,
                geolocation
              ).takeIf {
                // optional fields are sent only when they have a value or selected options
                field.contains(IsNecessarilyComponent) || !it.value.isNullOrEmpty() || !it.optionIds.isNullOrEmpty()
              }?.let {
                id to it
              }
            }
          }?.toMap() ?: emptyMap()

        // The holder is filled either by the permission closure or directly below.
        val timeAndLocationRequestPart = AtomicReference<TimeAndLocationRequestPart?>()
        val taskSendingGeolocation = component?.data?.get(TaskSendingGeolocationComponent::class.java) as? TaskSendingGeolocationComponent
        // When a location is needed at sending, the permission closure decides what happens next
        // and sends the answers. Otherwise the answers go out now, with the start time, the start
        // location and a null third part.
        if (taskSendingGeolocation?.isGeolocationWhenSending() == true) {
          view.requestLocationPermission(
            TaskProcessPresenterOnSendClickClosure3x3(this@TaskProcessPresenter, timeAndLocationRequestPart, fields)
          )
        } else {
          timeAndLocationRequestPart.set(TimeAndLocationRequestPart(startTime, Geolocation(startGeolocation?.first, startGeolocation?.second), null))
          sendAnswers(fields, timeAndLocationRequestPart.get())
        }
      } else {
        // A cancel through onCancelClick ends the send with no message.
        if (error !is CancellationException) {
          view.showWarnUploadError()
        }
      }
    }
  }

  /**
   * Sends the answers and handles both parts of the response. A success with a task opens the
   * completion screen. Error codes choose a message, and the error log marks the fields that
   * failed.
   */
  fun sendAnswers(fields: Map<Int, Answer>, timeAndLocationRequestPart: TimeAndLocationRequestPart?) {
    launch(coroutineContext) {
      view.fadeInProgress()
      try {
        // The answers are sent out of the screen's job, so leaving the screen (destroy) does not
        // lose them; the answer then comes back cancelled and opens no screen.
        withContext(
          Dispatchers.IO + NonCancellable,
          TaskProcessPresenterSendAnswersResponseClosure1x1(this@TaskProcessPresenter, fields, timeAndLocationRequestPart)
        ).apply {
          // Both the screen change and the analytics event need a non-null task in the success
          // part.
          success?.task?.apply {
            router.startTaskCompleteScreen(arguments.id, this)
            tasksAnalyticService.sendAnswerSendEvent()
          }

          error?.apply {
            // Each listed code shows its own message, and for the first group the server's message
            // is shown. Any other code shows nothing here.
            when (code) {
              1007, 2012, 2013 -> {
                view.showErrorUpload(this.message)
              }
              19009 -> {
                view.showLimitReachedToast()
              }
              19001 -> {
                view.showTaskNotAvailableToast()
              }
              19002 -> {
                view.showFieldNotAvailableToast()
              }
            }

            // The log holds the ids of the failing fields. Each matching field is marked as an
            // error, has its file cleared if it is a file field, and is redrawn. Only the first
            // match is scrolled to.
            log?.run {
              (component?.data?.get(ListComponent::class.java) as? ListComponent)
                ?.items
                ?.filter {
                  this@run.contains((it.data[IdComponent::class.java] as? IdComponent)?.id)
                }
                ?.forEachIndexed { index, item ->
                  item += IsErrorComponent
                  item += IsFileErrorComponent
                  if (item.data[IsFileComponent::class.java] is IsFileComponent) {
                    removeFilePath(item)
                  }
                  val adapterPosition = (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position
                    ?: 0
                  view.refreshItem(adapterPosition)
                  if (index == 0) {
                    view.scrollToPosition(adapterPosition)
                  }
                }
            }
          }
        }
      } catch (t: CancellationException) {
        // The screen was left (destroy): no error to show.
        throw t
      } catch (t: Throwable) {
        // Any other failure shows the network toast.
        t.printStackTrace()
        view.showNoNetworkToast()
      }
      // Reached after success or a handled error. A cancel that is rethrown skips it.
      view.fadeOutProgress()
    }
  }

  /**
   * Checks only required fields and adds error marks. It never removes an existing error mark.
   */
  private fun validateEmptyFields(items: List<ComponentData>) {
    items.forEach { item ->
      if (item.contains(IsNecessarilyComponent)) {
        // A required option list counts as empty when no option is checked or selected, so an
        // empty list is marked as an error. A null items list adds no mark.
        item.data[ListComponent::class.java]
          ?.run {
            (this as? ListComponent)
              ?.items
              ?.any {
                it.contains(IsCheckedComponent) || it.contains(IsSelectedComponent)
              }
          }?.takeIf {
            !it
          }?.also {
            item += IsErrorComponent
          }
        // Fields without an option list fail when the input is null or empty. For those fields,
        // the file-error mark is removed as well.
        if (item.data[ListComponent::class.java] !is ListComponent) {
          (item.data[UserInputComponent::class.java] as? UserInputComponent)
            ?.takeIf {
              it.input.isNullOrEmpty()
            }?.run {
              item += IsErrorComponent
              item -= IsFileErrorComponent
            }
        }

        // Redraws every required field that now has an error mark, including marks added earlier.
        if (item.contains(IsErrorComponent)) view.refreshItem(item)
      }
    }
  }

  /**
   * Sums the declared sizes of file fields that have not been uploaded yet. A missing size counts
   * as 0, and a null component gives 0.
   */
  private fun getTotalSize(component: ComponentData?): Long {
    var totalSize: Long = 0
    (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.forEach { item ->
      if (item.data[IsFileComponent::class.java] is IsFileComponent && item.data[IsFileUploaded::class.java] !is IsFileUploaded) {
        totalSize +=
            (item.data[IsFileComponent::class.java] as? IsFileComponent)?.let {
              it.size
            } ?: 0L
      }
    }
    return totalSize
  }

  /**
   * The closure receives the field and the presenter and handles the chosen date.
   */
  private fun onPickDateClick(item: ComponentData) {
    view.hideKeyboard()
    view.showDatePickerDialog(
      TaskProcessPresenterOnPickDateClickClosure(item, this)
    )
  }

  /**
   * The dropdown opens only when the field has both an id and an options list.
   */
  private fun onDropdownClick(item: ComponentData) {
    item.data[IdComponent::class.java]?.run { (this as? IdComponent)?.id }?.also { id ->
      (item.data[ListComponent::class.java] as? ListComponent)?.items?.also { options ->
        router.startDropdownScreen(id, options)
      }
    }
  }

  /**
   * Uses the first list item whose type string equals "description". The text falls back to "" and
   * the image may be null. The keyboard is hidden even when no such item is found.
   */
  fun onDescriptionClick() {
    val descriptionComponent = (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items
      ?.find {
        (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "description"
      }
    if (descriptionComponent != null) {
      val description = (descriptionComponent.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        ?: ""
      val image = (descriptionComponent.data[ImageComponent::class.java] as? ImageComponent)?.image

      router.startTaskDetailsInfoScreen(image, description)
    }

    view.hideKeyboard()
  }

  fun onAllTasksBtnClick() {
    router.handleArguments(null)
  }

  /**
   * The analytics event and keyboard hiding happen before the permission request. A denied
   * permission does nothing more.
   */
  private fun onBarCodeScanClick(item: ComponentData) {
    tasksAnalyticService.sendScanOpenClickEvent()
    view.hideKeyboard()
    view.requestCameraPermissions {
      if (it) {
        router.startBarcodeScanScreen(
          TaskProcessPresenterOnBarCodeScanClickClosure1x1(item, this)
        )
      }
    }
  }

  /**
   * Needs both the task id and the field id, and returns quietly when either is missing. Empty
   * input only clears an existing error mark. Any other input is handed to a coroutine along with
   * both ids.
   */
  internal fun onInputField(item: ComponentData) {
    val listId = (component?.data?.get(IdComponent::class.java) as? IdComponent)?.id ?: return
    val itemId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
    val userInput = (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input
      ?: ""

    if (userInput.isEmpty()) {
      if (item.contains(IsErrorComponent)) {
        item -= IsErrorComponent
        view.refreshItem(item)
      }
      return
    }

    launch(coroutineContext, block = TaskProcessPresenterOnInputFieldClosure(item, this, listId, itemId, userInput))
  }

  fun onBackPressed() {
    router.backToMainScreen()
  }

  /**
   * Each dialog-click method stores the callback and then opens its source. Only the callback from
   * the last click is kept.
   */
  fun onFromGalleryDialogClick(callback: ((String, ComponentData, String) -> Unit)) {
    lastPhotoCallback = callback
    view.takeImageFromGallery()
  }

  fun onImageFromCameraDialogClick(callback: ((String, ComponentData, String) -> Unit)) {
    lastPhotoCallback = callback
    view.takeImageFromCamera()
  }

  fun onVideoFromCameraDialogClick(callback: ((String, ComponentData, String) -> Unit)) {
    lastPhotoCallback = callback
    view.takeVideoFromCamera()
  }

  fun onChooseFileDialogClick(callback: ((String, ComponentData, String) -> Unit)) {
    lastPhotoCallback = callback
    view.takeFileFromStorage()
  }

  /**
   * Calls the stored callback with the path, the last selected field and that field's type string
   * ("" when there is none), then clears the callback so a second result is ignored. If the
   * callback or the field is missing, nothing happens and the callback is kept.
   */
  fun onTakePhoto(path: String) {
    val callback = lastPhotoCallback
    val selectedItem = lastSelectedItem
    if (callback != null && selectedItem != null) {
      val type = (selectedItem.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
      callback.invoke(path, selectedItem, type ?: "")
      lastPhotoCallback = null
    }
  }

  fun onChooseImageDialogClick(callback: ((String, ComponentData, String) -> Unit)) {
    lastPhotoCallback = callback
    view.takeFileFromStorage()
  }

  /**
   * Picking a path clears the field's error mark before the row is updated.
   */
  fun updateItem(path: String, componentData: ComponentData) {
    componentData -= IsErrorComponent
    view.updateItemInList(path, componentData)
  }

  /**
   * The image is removed only when it is non-null. The input is emptied, and the upload and file
   * marks are removed, only when the field has a UserInputComponent. The row is redrawn in every
   * case.
   */
  fun removeFilePath(item: ComponentData) {
    (item.data[ImageComponent::class.java] as? ImageComponent)
      ?.image?.also {
        item -= ImageComponent::class.java
      }
    (item.data[UserInputComponent::class.java] as? UserInputComponent)
      ?.also {
        it.input = ""

        item -= IsFileUploaded
        item -= IsFileComponent::class.java
      }
    view.refreshItem(item)
  }

  /**
   * All three validation failures mark the field as both an error and a file error and clear its
   * file. They differ only in the warning shown.
   */
  fun onFailValidationImageOverSize(item: ComponentData) {
    item += IsErrorComponent
    item += IsFileErrorComponent
    removeFilePath(item)
    view.showWarnImageOversize()
  }

  fun onFailValidationUnSupportFormats(item: ComponentData) {
    item += IsErrorComponent
    item += IsFileErrorComponent
    removeFilePath(item)
    view.showWarnUnSupportFormats()
  }

  fun onFailValidationFileOverSize(item: ComponentData) {
    item += IsErrorComponent
    item += IsFileErrorComponent
    removeFilePath(item)
    view.showWarnFileOverSize()
  }

  /**
   * Does nothing when no send has been launched, or after the send has finished.
   */
  fun onCancelClick() {
    uploadJob?.cancel()
  }

  /**
   * Both error marks are cleared before the file is removed, so the redrawn row shows no error.
   */
  fun onDialogRemoveFileClick(item: ComponentData) {
    item -= IsErrorComponent
    item -= IsFileErrorComponent
    removeFilePath(item)
  }

  /**
   * The local state and the UI change first, and then the write runs in the background. The
   * closure receives the previous state, so it knows which way the toggle went. The analytics
   * event is sent only when a favorite is added.
   */
  fun onFavoriteClick() {
    component?.also {
      val isFavoriteWas = (it.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent) != null

      if (isFavoriteWas) {
        it -= IsFavoriteComponent::class.java
        view.showFavoriteRemovedMessage()
        view.setIsFavoriteInactive()
      } else {
        with(it) {
          +IsFavoriteComponent
        }
        view.showFavoriteAddedMessage()
        view.setIsFavoriteActive()
        tasksAnalyticService.sendTaskAddToFavoriteAction()
      }

      // Not the screen's job: leaving the screen (destroy) does not cancel the write.
      launch(NonCancellable) {
        withContext(Dispatchers.IO, TaskProcessPresenterOnFavoriteClickClosure1x2x1(this@TaskProcessPresenter, it, isFavoriteWas))
      }
    }
  }

  /**
   * The base class is torn down first, then the scope is cancelled. Work started under
   * NonCancellable keeps running.
   */
  override fun destroy() {
    super.destroy()
    coroutineContext.cancel()
  }

  /**
   * Each handler from here to the companion object only sends its analytics event.
   */
  fun onActionSwitchOffGpsOnStartSettings() {
    tasksAnalyticService.sendActionSwitchOffGpsOnStartSettingsEvent()
  }

  fun onActionSwitchOffGpsAtPictureSettings() {
    tasksAnalyticService.sendActionSwitchOffGpsAtPictureSettingsEvent()
  }

  fun onActionSwitchOffGpsWhileSendingTaskSettings() {
    tasksAnalyticService.sendActionSwitchOffGpsWhileSendingTaskSettingsEvent()
  }

  fun onActionSwitchOffGpsOnStartExit() {
    tasksAnalyticService.sendActionSwitchOffGpsOnStartExitEvent()
  }

  fun onActionSwitchOffGpsAtPictureExit() {
    tasksAnalyticService.sendActionSwitchOffGpsAtPictureExitEvent()
  }

  fun onActionSwitchOffGpsWhileSendingExit() {
    tasksAnalyticService.sendActionSwitchOffGpsWhileSendingExitEvent()
  }

  fun onActionAccessDeniedSettings() {
    tasksAnalyticService.sendActionAccessDeniedSettingsEvent()
  }

  fun onActionAccessDeniedExit() {
    tasksAnalyticService.sendActionAccessDeniedExitEvent()
  }

  fun onActionServerNotRespondingWindow() {
    tasksAnalyticService.sendActionServerNotRespondingWindowEvent()
  }

  fun onActionNoGeolocationDataWindow() {
    tasksAnalyticService.sendActionNoGeolocationDataWindowEvent()
  }

  /**
   * These strings are compared against the argument in onComponentClick and handleClick.
   */
  companion object {
    const val ActionEnter = "action_enter"
    const val ActionClick = "action_click"
    const val ActionDone = "action_done"
    const val ActionScan = "action_scan"
    const val ActionDropdownClick = "action_dropdown_click"
    const val ActionAddFile = "action_add_file"
    const val ActionReplaceFile = "action_replace_file"
    const val ActionChooserChange = "action_chooser_change"
    const val ActionClickOnDisabledComment = "action_click_on_disabled_comment"
    const val ActionShowDescription = "action_show_description"
  }
}
