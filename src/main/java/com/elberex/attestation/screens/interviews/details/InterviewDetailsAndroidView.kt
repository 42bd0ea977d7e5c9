/*
 * Shows an interview's details and forwards the user's taps to the presenter, which calls back
 * into the public setters and show methods here to update the screen. Widgets are looked up lazily
 * from the root, so they resolve only after the base view has inflated the layout. The download
 * button moves through DownloadProgressView states that the presenter chooses, and every download
 * dialog gets the presenter as its click listener, so replies return there. The favorite menu item
 * is stored when the menu is prepared, and the favorite icon methods rely on it.
 */
package com.elberex.attestation.screens.interviews.details

import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.elberex.attestation.R
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.AttestationDownloadStringProvider
import com.elberex.core.view.ElberexProgressButtonView
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.downloadable.Downloadable
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import javax.inject.Inject

/**
 * Built through injection. The network dialog wrapper is the only dependency passed in; the other
 * services are fetched from the application assembly.
 */
class InterviewDetailsAndroidView @Inject private constructor(
    private val networkDialogWrapper: NetworkDialogWrapper
) : BaseDetailsView<InterviewDetailsPresenter>() {

    /**
     * Each lazy lookup runs on first access and reads root, so none of these may be touched before
     * the layout exists.
     */
    private val titleTextView: TextView by lazy { root.findViewById(R.id.title) }
    // The level label may be absent from the layout
    private val levelTextView: TextView? by lazy { root.findViewById(R.id.level_name) }
    private val questionCountTextView: TextView by lazy { root.findViewById(R.id.question_count) }
    private val descriptionTextView: TextView by lazy { root.findViewById(R.id.description_test) }
    private val descriptionLayout: View by lazy { root.findViewById(R.id.description_layout) }
    private val buttonStartView: View by lazy { root.findViewById(R.id.button_start) }
    private val completedView: View by lazy { root.findViewById(R.id.completed) }
    private val backgroundImage: View by lazy { root.findViewById(R.id.back_image) }

    /**
     * Resolved when the instance is created, so the application's assembly must already be set up
     * before this view is injected.
     */
    private val hapticsService: HapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private val materialDownloadDialogProvider: MaterialDownloadDialogProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider: MaterialDownloadToastProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)

    /**
     * Visibility, click handling and every download state change go through this single widget.
     */
    private val downloadContentButton: ElberexProgressButtonView by lazy {
        root.findViewById(R.id.download_content)
    }

    /**
     * Stays null until prepareMenu runs, so the icon setters below do nothing before the menu
     * exists.
     */
    private var favoriteMenuItem: MenuItem? = null

    /**
     * Wires both buttons to the presenter. The string provider supplies the attestation wording
     * for the button's states.
     */
    override fun bindView(view: View) {
        buttonStartView.setOnClickListener { presenter.onStartInterviewClick() }
        downloadContentButton.setOnClickListener { presenter.onDownloadContentClick() }

        downloadContentButton.setStringProvider(AttestationDownloadStringProvider(context))
    }

    override fun getPlaceHolderLayoutId(): Int = R.layout.screen_details_placeholder

    fun setDownloadContentInProgressState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING)
    }

    fun setDownloadContentInQueueState() {
        downloadContentButton.setState(DownloadProgressView.State.IN_QUEUE)
    }

    fun setDownloadContentDownloadState() {
        downloadContentButton.setState(DownloadProgressView.State.NEED_DOWNLOAD)
    }

    fun setDownloadContentErrorNetworkState() {
        downloadContentButton.setState(DownloadProgressView.State.ERROR)
    }

    fun setDownloadContentErrorNoSpaceState() {
        downloadContentButton.setState(DownloadProgressView.State.ERROR_NO_SPACE)
    }

    fun setDownloadContentNeedUpdateState() {
        downloadContentButton.setState(DownloadProgressView.State.UPDATE)
    }

    fun setDownloadContentPausedState() {
        downloadContentButton.setState(DownloadProgressView.State.PAUSED)
    }

    /**
     * Keeps the DOWNLOADING state and also passes the progress value and total size, so the button
     * can show how far the download has gone.
     */
    fun setDownloadContentProgress(progress: Int, size: Long) {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING, progress, size)
    }

    fun setDownloadContentDownloadedState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADED)
    }

    /**
     * The dialog gets the presenter as its listener, so the user's choice is handled there and not
     * in this view.
     */
    fun showOnPauseClickDialog(materialTitle: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
            view = root,
            materialTitle = materialTitle,
            componentClickListener = presenter
        )
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
            view = root,
            componentClickListener = presenter
        )
    }

    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(
            view = root,
            materialTitle = title,
            componentClickListener = presenter,
            downloadable = downloadable
        )
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
            view = root,
            materialTitle = materialTitle,
            componentClickListener = presenter
        )
    }

    fun showOnUpdateClickDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(
            view = root,
            componentClickListener = presenter
        )
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(
            view = root,
            componentClickListener = presenter
        )
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
            view = root,
            materialTitle = materialTitle,
            componentClickListener = presenter
        )
    }

    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedToDownloadsQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    fun showDownloadDeletedToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Adapts the wrapper's two-argument click callback to a plain callback by dropping both
     * arguments.
     */
    fun showNetworkWarningDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            ctx = context,
            titleId = R.string.profile_dialog_network_limited_message,
            listener = { _, _ -> listener() }
        )
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    override fun getLayoutId(): Int = R.layout.screen_attestation_interview_details

    /**
     * The base class handles the loaded state first. Then the screen title is set to the fixed
     * interview title.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        setTitle(context.getString(R.string.tests_details_interview_title))
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_favorite
    }

    /**
     * Keeps a reference to the favorite item so the presenter can later switch its icon.
     */
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        favoriteMenuItem = menu?.findItem(R.id.favorite)
    }

    /**
     * The haptic tick fires before the presenter is told. The base handler still runs for every
     * item, and its result is returned as is.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.favorite) {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun setLevelName(name: String?) {
        // The safe call skips the update when the layout has no level label.
        levelTextView?.text = name
    }

    fun setName(name: String?) {
        titleTextView.text = name
    }

    /**
     * A null or empty description makes the block invisible instead of gone, so it still takes up
     * layout space. Otherwise the text is rendered as markdown.
     */
    fun setDescription(description: String?) {
        if (description.isNullOrEmpty()) {
            descriptionLayout.isInvisible = true
        } else {
            descriptionLayout.isVisible = true
            descriptionTextView.toMarkDown(description)
        }
    }

    /**
     * The count is passed twice: once to pick the plural form and once as the format argument. For
     * example, 1 picks the "one" form and 5 picks the form the locale uses for 5.
     */
    fun setQuestionCount(count: Int) {
        questionCountTextView.text = context.resources.getQuantityString(
            R.plurals.tests_details_question_count,
            count,
            count
        )
    }

    /**
     * The mirror of showAsAvailable. It shows the completed marker, removes the start button and
     * enables the background image.
     */
    fun showAsCompleted() {
        completedView.isVisible = true
        buttonStartView.isGone = true
        backgroundImage.isEnabled = true
    }

    /**
     * Undoes showAsCompleted, so switching between the two states keeps the three views
     * consistent.
     */
    fun showAsAvailable() {
        completedView.isGone = true
        buttonStartView.isVisible = true
        backgroundImage.isEnabled = false
    }

    /**
     * Removes only the start button and leaves the completed marker and background as they are.
     */
    fun hideStartButton() {
        buttonStartView.isGone = true
    }

    fun showDownloadContentButton() {
        downloadContentButton.isVisible = true
    }

    fun hideDownloadContentButton() {
        downloadContentButton.isGone = true
    }

    /**
     * Builds a one-off dialog from a custom layout inflated without a parent. The message goes
     * through Html.fromHtml so any markup in the string resource is rendered. OK only dismisses
     * the dialog.
     */
    fun showAlertHasContent() {
        val title = R.string.tests_inter_imgs_in_test_alert_text
        val message = R.string.tests_load_cont_in_test_alert_text

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_has_content, null)

        view.findViewById<TextView>(R.id.title).text = context.getString(title)
        view.findViewById<TextView>(R.id.message).text = Html.fromHtml(context.getString(message))
        // Tints the dialog picture with the app's secondary color.
        view.findViewById<ImageView>(R.id.pic).setColorFilter(ContextCompat.getColor(context, R.color.secondary))

        val builder = MaterialAlertDialogBuilder(context)

        builder.setView(view)
        builder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    fun showVideoConferenceRunningWarning() {
        Notifier.notify(root, R.string.common_unable_to_open_zoom_meeting_in_progress_toast, Notifier.Length.LONG)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * Uses a tinted active icon. Before prepareMenu has run, the item is null and the call does
     * nothing.
     */
    fun setIsFavoriteActive() {
        favoriteMenuItem?.setIcon(tint(res = R.drawable.ic_bookmark_active, R.color.favoriteActive))
    }

    /**
     * Restores the plain bookmark icon and then asks the host to invalidate the options menu.
     */
    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }
}
