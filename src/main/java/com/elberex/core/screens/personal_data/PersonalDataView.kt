/*
 * Drives the screen where the user edits a personal data questionnaire grouped under section
 * headers, and relays between the layout's widgets and the presenter. The presenter fills the list
 * through setData and arms the send button with the entered answers via setInputedPersonalData.
 * Edits made in the adapter come back through updateQuestionAndNotifyHeader, which asks the
 * presenter to recompute overall progress. Server validation errors are marked on their rows, all
 * groups are expanded, and the list scrolls to the first error. Image picking first asks for
 * runtime permissions and then lets TakeImageHelper launch the picker. The host must forward
 * onActivityResult so the picked image reaches the presenter. bindView has to run before any
 * method that touches the adapter.
 */
package com.elberex.core.screens.personal_data

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.screens.personal_data.adapters.PersonalDataAdapter
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.services.Notifier
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.view.ElberexToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tbruyelle.rxpermissions.RxPermissions
import java.io.IOException
import javax.inject.Inject

class PersonalDataView @Inject constructor() : CommonPersonalDataView<PersonalDataPresenter>() {

    /**
     * Assigned only in bindView, so calling setData, setErrors or the expand and collapse methods
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: PersonalDataAdapter

    /**
     * Resolved from the application assembly when the view is constructed, not when the layout is
     * bound.
     */
    private var takeImageHelper = BaseApp.getApplication().getAssembly().getInstance(TakeImageHelper::class.java)

    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    /**
     * SNAP_TO_START puts the target row at the top of the list instead of just scrolling it into
     * view. setErrors uses it so the first invalid question appears at the top.
     */
    private val scroller: LinearSmoothScroller by lazy {
        object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
    }

    private val customToolbar by bind<ElberexToolbar>(R.id.custom_toolbar)
    private val sendPersonalData by bind<ImageView>(R.id.send_personal_data)
    private val list by bind<RecyclerView>(R.id.list)
    private val errorLayout by bind<LinearLayout>(R.id.error_layout)
    private val errorTextView by bind<TextView>(R.id.error_text)
    private val generalProgress by bind<ProgressBar>(R.id.general_progress)

    override fun getLayoutId(): Int {
        return R.layout.screen_personal_data_edit
    }

    override fun isTransparent(): Boolean {
        return true
    }

    override fun bindView(view: View) {
        // Leaving needs confirmation. The positive button is the cancel action and only dismisses
        // the dialog. The negative button is the one that quits, through presenter.onCloseClick.
        customToolbar.setNavigationOnClickListener { v ->
            MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.profile_personal_data_really_want_to_quit_title_text)
                    .setMessage(R.string.profile_personal_data_really_want_to_quit_hint_text)
                    .setPositiveButton(R.string.common_cancel_btn) { dialog, which ->
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.profile_personal_data_quit_button_text) { dialog, which ->
                        presenter.onCloseClick()
                    }
                    .show()
        }
        customToolbar.setTitle(R.string.common_form_screen_title_text)
        // Sending stays off until the presenter calls setSendButtonEnabled.
        sendPersonalData.isEnabled = false
        list.layoutManager = layoutManager
        adapter = PersonalDataAdapter(presenter)
        list.adapter = adapter
    }

    fun setData(data: Map<SectionHeader, List<Question>>) {
        adapter.set(data)
    }

    fun setSendButtonEnabled(isEnabled: Boolean) {
        sendPersonalData.isEnabled = isEnabled
        // A disabled ImageView does not change colour by itself, so the tint shows the state
        // explicitly.
        sendPersonalData.setColorFilter(ContextCompat.getColor(context, if (isEnabled) R.color.navBarTabActive else R.color.navBarTabNotActive))
    }

    fun setInputedPersonalData(data: Map<SectionHeader, List<Question>>) {
        // Each call replaces the previous listener, so a tap sends the map passed most recently.
        // Until the first call the button has no listener set here.
        sendPersonalData.setOnClickListener { v ->
            presenter.sendPersonalData(data)
        }
    }

    fun showError() {
        errorLayout.visibility = View.VISIBLE
    }

    fun hideError() {
        errorLayout.visibility = View.GONE
    }

    fun setGeneralError(errorText: String) {
        errorTextView.text = errorText
    }

    fun setErrors(errors: List<SendPersonalDataErrorResponse>) {
        // The errors are set before expandAll, and both happen before findFirstErrorIndex. This
        // way the index is looked up over the expanded rows, so the scroll target matches a
        // visible row.
        adapter.setErrors(errors)
        adapter.expandAll()
        scroller.targetPosition = adapter.findFirstErrorIndex()
        layoutManager.startSmoothScroll(scroller)
    }

    fun collapse(adapterPosition: Int) {
        adapter.collapseGroup(adapterPosition)
    }

    fun expand(adapterPosition: Int) {
        adapter.expandGroup(adapterPosition)
    }

    fun updateQuestionAndNotifyHeader(adapterPosition: Int) {
        // After the question and its header are refreshed, progress is recomputed from every group
        // in the adapter, not just the edited one.
        adapter.updateQuestionAndNotifyHeader(adapterPosition)
        presenter.updateInputProgress(adapter.groups)
    }

    fun setPersonalDataProgress(progress: Int) {
        generalProgress.progress = progress
    }

    fun takeImageFromCamera() {
        // Taking a photo asks for storage write access as well as the camera. A failed request is
        // turned into false, so errors and denials both just skip the picker.
        RxPermissions(activity)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onErrorReturn { e ->
                    e.printStackTrace()
                    return@onErrorReturn false
                }
                .subscribe { granted ->
                    if (granted) {
                        takeImageHelper.makePhoto(activity)
                    }
                }
    }

    fun takeImageFromGallery() {
        RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onErrorReturn { e ->
                    e.printStackTrace()
                    return@onErrorReturn false
                }
                .subscribe { granted ->
                    if (granted) {
                        takeImageHelper.takeFromGallery(activity)
                    }
                }
    }

    fun takeImageFromFile() {
        RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onErrorReturn { e ->
                    e.printStackTrace()
                    return@onErrorReturn false
                }
                .subscribe { granted ->
                    if (granted) {
                        takeImageHelper.takeFromFile(activity)
                    }
                }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter is called only when the helper returns a non-null result for this request.
        val activityResult = takeImageHelper.getActivityResult(activity, requestCode, resultCode, data)
        activityResult?.let { presenter.onTakePhoto(it) }
    }

    fun showError(err: Throwable) {
        // An IOException is reported as a connection problem. Every other throwable is reported as
        // an internal server error.
        if (err is IOException) {
            Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
        } else {
            Notifier.notify(root, R.string.common_internal_server_error_alert_text, Notifier.Length.LONG)
        }
    }

    fun showError(position: Int, id: Int) {
        // Posting to root delays the adapter change until the current callback or layout pass has
        // finished. The RecyclerView would reject changes made during a layout pass.
        root.post {
            adapter.setError(position, id)
        }
    }

    fun hideError(position: Int, id: Int) {
        // Posted for the same reason as showError, so adding and removing error marks keep their
        // call order.
        root.post {
            adapter.removeError(position, id)
        }
    }
}
