/*
 * Android view of the task form, driven by TaskProcessPresenter. Clicks on back, favourite, send
 * and retry go to the presenter. The presenter calls back into the public methods to fill the
 * fields list, switch between content, retry button and stub text, show toasts and dialogs, and
 * show upload progress. Files come from the gallery, camera, video capture or storage through
 * startActivityForResult on the activity. onActivityResult copies each result into the cache
 * directory and passes its path to presenter.onTakePhoto.
 */
package com.elberex.tasks.screens.process

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.tasks.R
import com.elberex.tasks.screens.process.adapter.FieldsComponentAdapter
import com.elberex.tasks.screens.process.file_chooser_adapter.FileChooserAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tbruyelle.rxpermissions.RxPermissions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * The task form: the fields of the task in a list, the send button, the favourite mark, and the
 * dialogs and pickers the presenter asks for. Picked files come back through onActivityResult.
 */
class TaskProcessView @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : BaseDetailsView<TaskProcessPresenter>() {

    /**
     * Each lookup happens on first use and is then cached, so these views must not be touched
     * before root exists.
     */
    private val toolbar: View by lazy { root.findViewById(R.id.task_toolbar) }
    private val titleText: TextView by lazy { root.findViewById(R.id.task_title) }
    private val favorite: ImageView by lazy { root.findViewById(R.id.task_favorite) }
    private val content: View by lazy { root.findViewById(R.id.task_content) }
    private val list: RecyclerView by lazy { root.findViewById(R.id.task_fields) }
    private val sendButton: Button by lazy { root.findViewById(R.id.task_send) }
    private val retryButton: Button by lazy { root.findViewById(R.id.task_retry) }
    private val stubText: TextView by lazy { root.findViewById(R.id.task_stub_text) }
    private val checkingLocation: View by lazy { root.findViewById(R.id.task_checking_location) }

    /**
     * The adapter is created lazily with the presenter, so the presenter must be set before
     * bindView first reads the adapter.
     */
    private val adapter by lazy { FieldsComponentAdapter(presenter, isTablet) }
    /**
     * Holds the progress dialog between showProgressDialog and hideUploadDialog; while it is null,
     * the progress and text setters do nothing.
     */
    private var uploadDialog: AlertDialog? = null

    /**
     * Receives a picked file: its path, the field it is for and the field's type.
     */
    val callback: (String, ComponentData, String) -> Unit = { path, item, _ ->
        presenter.updateItem(path, item)
    }

    override fun getLayoutId() = R.layout.screen_task_process

    /**
     * Attaches the adapter and wires the four controls; the back control is looked up directly
     * because no field keeps it.
     */
    override fun bindView(view: View) {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        root.findViewById<View>(R.id.task_back).setOnClickListener { presenter.onBackPressed() }
        favorite.setOnClickListener { presenter.onFavoriteClick() }
        sendButton.setOnClickListener { presenter.onSendClick() }
        retryButton.setOnClickListener { presenter.reloadData() }
    }

    override fun setTitle(title: String?) {
        super.setTitle(title)
        titleText.text = title
    }

    fun setFields(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun refreshAll() {
        adapter.notifyDataSetChanged()
    }

    fun refreshItem(position: Int) {
        adapter.notifyItemChanged(position)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    fun updateItemInList(path: String, componentData: ComponentData) {
        adapter.updateItem(path, componentData)
    }

    fun scrollToPosition(position: Int) {
        list.smoothScrollToPosition(position)
    }

    fun clearFocus() {
        root.findFocus()?.clearFocus()
    }

    fun hideOrNotKeyboard() {
        hideKeyboard()
    }

    /**
     * Only showContent hides the retry button while showing content; onDataNotLoaded does the
     * reverse.
     */
    fun showContent() {
        content.visibility = View.VISIBLE
        retryButton.visibility = View.GONE
    }

    fun hideContent() {
        content.visibility = View.GONE
    }

    override fun onDataNotLoaded() {
        content.visibility = View.GONE
        retryButton.visibility = View.VISIBLE
    }

    fun hideRetryBtn() {
        retryButton.visibility = View.GONE
    }

    fun hideToolbar() {
        toolbar.visibility = View.GONE
    }

    /**
     * The stub replaces the form: content is hidden and the stub text is set and shown.
     * showFrameTaskComplete shows the stub without changing its text.
     */
    fun showLimitReachedStub(text: String) {
        content.visibility = View.GONE
        stubText.text = text
        stubText.visibility = View.VISIBLE
    }

    fun showFrameTaskComplete() {
        content.visibility = View.GONE
        stubText.visibility = View.VISIBLE
    }

    fun setIsFavoriteActive() {
        favorite.isSelected = true
    }

    fun setIsFavoriteInactive() {
        favorite.isSelected = false
    }

    fun showFavoriteAddedMessage() = toast(R.string.tasks_favorite_added_alert)

    fun showFavoriteRemovedMessage() = toast(R.string.tasks_favorite_removed_alert)

    fun showErrorClickDisabled() = toast(R.string.tasks_geoposition_required_alert)

    fun showLimitReachedToast() = toast(R.string.tasks_limit_reached_alert)

    fun showTaskNotAvailableToast() = toast(R.string.tasks_task_not_available_alert)

    fun showFieldNotAvailableToast() = toast(R.string.tasks_field_not_available_alert)

    fun showWarnUploadError() = toast(R.string.tasks_upload_error_alert)

    fun showWarnImageOversize() = toast(R.string.tasks_image_oversize_alert)

    fun showWarnUnSupportFormats() = toast(R.string.tasks_unsupported_format_alert)

    fun showWarnFileOverSize() = toast(R.string.tasks_file_oversize_alert)

    /**
     * A null message falls back to the generic upload error text, shown for the long duration like
     * the toasts.
     */
    fun showErrorUpload(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.tasks_upload_error_alert), Notifier.Length.LONG)
    }

    fun showCheckingYourLocationLayout() {
        checkingLocation.visibility = View.VISIBLE
    }

    fun hideCheckingYourLocationLayout() {
        checkingLocation.visibility = View.GONE
    }

    /**
     * Says which of the location conditions stops the form: GPS off, no permission or too rough
     * a location. Without canShowDialog the presenter only blocks the action and nothing shows.
     */
    fun showNoAccessGeopositionDialog(
        canShowDialog: Boolean,
        isGpsEnabledDialog: Boolean,
        isLocationPermissionDialog: Boolean,
        isLocationAccuracyDialog: Boolean
    ) {
        // The first true flag picks the text, in the order GPS, permission, accuracy. With no flag
        // set, the GPS text is used.
        val message = when {
            isGpsEnabledDialog -> R.string.tasks_gps_off_dialog_text
            isLocationPermissionDialog -> R.string.tasks_location_permission_dialog_text
            isLocationAccuracyDialog -> R.string.tasks_location_accuracy_dialog_text
            else -> R.string.tasks_gps_off_dialog_text
        }
        // A permission problem shows the dialog even when canShowDialog is false. For example,
        // canShowDialog false with only the accuracy flag set returns without any dialog.
        if (!canShowDialog && !isLocationPermissionDialog) return
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.tasks_settings_button) { _, _ ->
                presenter.onActionAccessDeniedSettings()
                // The presenter hears the choice before the system location settings screen opens.
                activity.startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(R.string.tasks_close_button) { _, _ -> presenter.onActionAccessDeniedExit() }
            .show()
    }

    fun showWeCantFindYourGeopositionDialog(canShowDialog: Boolean, retry: (() -> Unit)? = null) {
        presenter.onActionNoGeolocationDataWindow()
        retryDialog(R.string.tasks_no_geoposition_dialog_text, retry)
    }

    fun showNoServerConnectionDialog(canShowDialog: Boolean, retry: (() -> Unit)? = null) {
        presenter.onActionServerNotRespondingWindow()
        retryDialog(R.string.tasks_no_server_dialog_text, retry)
    }

    /**
     * The negative button has no listener, so it only dismisses the dialog. When retry is null,
     * the positive button just closes the dialog too.
     */
    private fun retryDialog(message: Int, retry: (() -> Unit)?) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.tasks_retry_button) { _, _ -> retry?.invoke() }
            .setNegativeButton(R.string.tasks_close_button, null)
            .show()
    }

    fun requestLocationPermission(callback: (Boolean) -> Unit) {
        // RxPermissions emits whether the permission was granted, and the subscription hands that
        // value to the closure built from callback.
        RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(TaskProcessViewRequestLocationPermissionClosure(callback)::invoke)
    }

    fun requestCameraPermissions(callback: (Boolean) -> Unit) {
        RxPermissions(activity).request(Manifest.permission.CAMERA)
            .subscribe(TaskProcessViewRequestCameraPermissionsClosure(callback)::invoke)
    }

    /**
     * Shows a date picker; the chosen date is passed on as dd.MM.yyyy.
     */
    fun showDatePickerDialog(onDate: (String) -> Unit) {
        // The picker opens on today's date. Month is zero-based in both the listener and Calendar,
        // so it is passed to set without change.
        val now = Calendar.getInstance()
        DatePickerDialog(context, { _, year, month, day ->
            val picked = Calendar.getInstance().apply { set(year, month, day) }
            // Every part is digits, so day 5 of the third month gives 05.03 followed by the
            // four-digit year.
            onDate(SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(picked.time))
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * The sheet of ways to get a file: images have three rows, other files four.
     */
    fun showFileChooser(isReplace: Boolean, item: ComponentData) {
        // A field counts as an image only when its TypeStringComponent type is exactly "image"; a
        // missing component means a general file.
        val isImage = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "image"
        val rows = mutableListOf(
            context.getString(R.string.tasks_from_gallery_text),
            context.getString(R.string.tasks_from_camera_text)
        )
        // Row order is positional: gallery and camera come first, then either the image choice or
        // video and file, and a row's position in FileChooserAdapter refers to this order.
        if (isImage) rows += context.getString(R.string.tasks_choose_image_text)
        else rows += listOf(context.getString(R.string.tasks_record_video_text), context.getString(R.string.tasks_choose_file_text))
        val dialog = BottomSheetDialog(context)
        val sheet = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        sheet.adapter = FileChooserAdapter(rows, TaskProcessViewShowFileChooserClosure(item, this, dialog))
        dialog.setContentView(sheet)
        dialog.show()
    }

    /** A camera-only field's photo: through the presenter, so the result reaches the field as a chosen file's does. */
    fun takePhotoFromCamera() = presenter.onImageFromCameraDialogClick(callback)

    /**
     * Gallery picks, videos and storage files share REQUEST_FILE because each returns a content
     * uri in data.data; only the camera photo uses REQUEST_PHOTO.
     */
    fun takeImageFromGallery() = start(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_FILE)

    /**
     * Without an output uri, ACTION_IMAGE_CAPTURE returns only a small bitmap in the extras under
     * "data", which onActivityResult reads.
     */
    fun takeImageFromCamera() = start(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO)

    fun takeVideoFromCamera() = start(Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_FILE)

    fun takeFileFromStorage() = start(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE)

    private fun start(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * A camera photo comes back as a bitmap, a picked file as a content uri; either is copied to
     * the cache and its path handed to the presenter.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick, or a result with no data, ends here and the presenter is not told.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val path = when (requestCode) {
            // The bitmap is written as a JPEG at quality 90 to a cache file named with the current
            // time in milliseconds. A result without the bitmap extra gives null and returns
            // below.
            REQUEST_PHOTO -> (data.extras?.get("data") as? Bitmap)?.let { bitmap ->
                File(context.cacheDir, "task_photo_${System.currentTimeMillis()}.jpg").also { file ->
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                }.path
            }
            // Request codes other than these two, and a uri that cannot be opened, give null, so
            // the presenter is not called.
            REQUEST_FILE -> data.data?.let(::copyToCache)
            else -> null
        } ?: return
        presenter.onTakePhoto(path)
    }

    private fun copyToCache(uri: Uri): String? {
        // For a uri whose last segment ends in a/b/photo.png, the name is photo.png. The
        // millisecond prefix separates repeated picks of the same name made at different times.
        val name = uri.lastPathSegment?.substringAfterLast('/') ?: "file"
        val file = File(context.cacheDir, "${System.currentTimeMillis()}_$name")
        // When openInputStream returns null there is no path. An exception it throws is not caught
        // here and reaches the caller.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.path
    }

    fun showProgressDialog() {
        // Cancelling in the dialog reaches presenter.onCancelClick. The dialog is kept so that
        // later progress updates can find its views.
        uploadDialog = DownloadDialog(context) { presenter.onCancelClick() }.also { it.show() }
    }

    fun setDownloadProgress(progress: Int) {
        // The bar is looked up in the dialog on every call; when no dialog is held, this does
        // nothing.
        uploadDialog?.findViewById<android.widget.ProgressBar>(R.id.upload_progress)?.progress = progress
    }

    fun setDownloadText(text: String) {
        uploadDialog?.findViewById<TextView>(R.id.upload_text)?.text = text
    }

    fun hideUploadDialog() {
        uploadDialog?.dismiss()
        // Clearing the field makes later progress and text calls do nothing until the next
        // showProgressDialog.
        uploadDialog = null
    }

    private fun toast(text: Int) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    companion object {
        /**
         * These two codes route results in onActivityResult; a result with any other code is
         * ignored there.
         */
        private const val REQUEST_PHOTO = 7101
        private const val REQUEST_FILE = 7102
    }
}
