/*
 * Drives the detail screen for one test. The presenter calls the setters to fill in the title,
 * level, question count, time limit, attempt counter and markdown description. It also toggles the
 * start and details buttons, the content-download button, the results-checking label, the
 * certificate card and the favorite icon. User actions flow back as presenter calls:
 * onStartTestClick, onDetailsClick, onDownloadContentClick, onFavoriteClick and
 * onClickCertificate. Download dialogs and toasts are handed off to providers taken from the
 * application assembly, with the presenter passed in to receive the dialog callbacks. The favorite
 * icon setters only have an effect after prepareMenu has stored the menu item.
 */
package com.elberex.attestation.screens.tests.details

import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.attestation.R
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.quantityString
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.utils.AttestationDownloadStringProvider
import com.elberex.core.view.ElberexProgressButtonView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.downloadable.Downloadable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class TestDetailsAndroidView @Inject constructor(
    private val networkDialogWrapper: NetworkDialogWrapper,
    private val handler: ElberexTimeHandler
) : BaseDetailsView<TestDetailsPresenter>() {
    /**
     * Each lazy delegate runs findViewById on root once, on first access, and keeps that result,
     * so these fields must not be read before root holds the inflated screen layout.
     */
    private val titleTextView by lazy { root.findViewById<TextView>(R.id.title) }
    private val levelTextView by lazy { root.findViewById<TextView>(R.id.level_name) }
    private val questionCountTextView by lazy { root.findViewById<TextView>(R.id.question_count) }
    private val timeTextView by lazy { root.findViewById<TextView>(R.id.time) }
    private val turnTextView by lazy { root.findViewById<TextView>(R.id.turn_count) }
    private val descriptionTextView by lazy { root.findViewById<TextView>(R.id.description_test) }
    private val descriptionLayout by lazy { root.findViewById<View>(R.id.description_layout) }
    private val buttonStartView by lazy { root.findViewById<View>(R.id.button_start) }
    private val buttonDetailsView by lazy { root.findViewById<View>(R.id.button_details) }
    private val resultsChecking by lazy { root.findViewById<TextView>(R.id.results_checking) }
    private val certificate by lazy { root.findViewById<View>(R.id.certificate) }
    private val questionsErrorLayout by lazy { }
    /**
     * The providers and the haptics service are resolved eagerly at construction from the
     * application assembly, unlike the lazy views, so the application instance must already exist
     * when this view is built.
     */
    private val materialDownloadDialogProvider = BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider = BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)
    private val downloadContentButton by lazy { root.findViewById<ElberexProgressButtonView>(R.id.download_content) }
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    /**
     * This stays null until prepareMenu runs, and it also stays null if that call gets no menu;
     * the favorite icon setters then silently do nothing.
     */
    private var favoriteMenuItem: MenuItem? = null

    /**
     * Wires the download button's click to the presenter and installs the string provider the
     * button uses for its labels; both must be set before any download state is applied.
     */
    override fun bindView(view: View) {
        downloadContentButton.setOnClickListener {
            presenter.onDownloadContentClick()
        }
        downloadContentButton.setStringProvider(AttestationDownloadStringProvider(context))
    }

    override fun getPlaceHolderLayoutId(): Int = R.layout.screen_details_placeholder
    override fun getLayoutId(): Int = R.layout.screen_attestation_test_details

    override fun getMenuResourceId(): Int = R.menu.menu_favorite

    /**
     * The base preparation runs first, then the favorite item is looked up in the resulting menu;
     * a null menu leaves favoriteMenuItem null.
     */
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)

        favoriteMenuItem = menu?.findItem(R.id.favorite)
    }

    /**
     * The screen title is set only after the base class has handled the loaded data.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        setTitle(context.getString(R.string.tests_details_test_title))
    }

    /**
     * A favorite tap plays haptic feedback on root before the presenter is told; the return value
     * still comes from the base class, so it decides whether the event counts as consumed.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.favorite -> {
                hapticsService.trigger(root)
                presenter.onFavoriteClick()
            }
        }

        return super.onMenuItemSelected(menuItem)
    }

    fun setLevelName(name: String) {
        levelTextView?.text = name
    }

    fun setName(name: String) {
        titleTextView?.text = name
    }

    /**
     * A null or empty description hides the layout as INVISIBLE, so it keeps its space instead of
     * collapsing; otherwise the text is rendered through toMarkDown.
     */
    fun setDescription(description: String?) {
        if (description.isNullOrEmpty()) {
            descriptionLayout?.visibility = View.INVISIBLE
        } else {
            descriptionLayout?.visibility = View.VISIBLE

            descriptionTextView.toMarkDown(description)
        }

    }

    /**
     * The dialog callback ignores its dialog and button arguments and simply invokes the listener.
     */
    fun showNetworkWarningDialog(listener: () ->Unit) {
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.profile_dialog_network_limited_message
        ) { _, _ ->
            listener()
        }
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The count both selects the plural form and is the format argument; for example, 1 and 5 can
     * pick different quantity strings, each showing its own number.
     */
    fun setQuestionCount(count: Int) {
        questionCountTextView?.text = context.quantityString(
            R.plurals.tests_details_question_count,
            count,
            count
        )
    }

    fun setTestTime(minutes: Int) {
        timeTextView?.text = context.quantityString(
            R.plurals.tests_details_time_limit_minutes,
            minutes,
            minutes
        )
    }

    /**
     * The plural form is chosen by max, not by current: setTurn(1, 3) picks the form for 3 and
     * formats both 1 and 3 into it.
     */
    fun setTurn(current: Int, max: Int) {
        turnTextView?.text = context.quantityString(
            R.plurals.common_attempt_number_fraction_text,
            max,
            current,
            max
        )
    }

    /**
     * Each call attaches a new click listener, which replaces the previous one, and then makes the
     * button visible.
     */
    fun showStartButton() {
        buttonStartView?.setOnClickListener { presenter?.onStartTestClick() }
        buttonStartView?.visibility = View.VISIBLE

    }

    fun showDetailsButton() {
        buttonDetailsView?.setOnClickListener { presenter?.onDetailsClick() }
        buttonDetailsView?.visibility = View.VISIBLE

    }

    fun hideStartButton() {
        buttonStartView?.visibility = View.GONE

    }

    fun hideDetailsButton() {
        buttonDetailsView?.visibility = View.GONE

    }

    fun showOnPauseClickDialog(
        materialTitle: String,
        downloadable: Downloadable
    ) {
        // The presenter receives the dialog callbacks.
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
            root,
            materialTitle,
            presenter
        )
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
            root,
            presenter
        )
    }

    /**
     * Unlike the other dialogs, the delete dialog also receives the downloadable itself, together
     * with the presenter for callbacks.
     */
    fun showOnDownloadedClickDialog(
        title: String,
        downloadable: Downloadable
    ) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(
            root,
            title,
            downloadable,
            presenter
        )
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
            root,
            materialTitle,
            presenter
        )
    }

    fun showOnUpdateClickDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(
            root,
            presenter
        )
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(
            root,
            presenter
        )
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
            root,
            materialTitle,
            presenter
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

    /**
     * The start button becomes INVISIBLE and keeps its space, while the details button becomes
     * GONE and frees its space.
     */
    fun hideButtons() {
        buttonStartView?.visibility = View.INVISIBLE
        buttonDetailsView?.visibility = View.GONE
    }

    /**
     * Builds a one-off alert from a custom layout inflated without a parent. The message string is
     * parsed with Html.fromHtml so that markup in the resource renders, the picture is tinted with
     * the secondary color, and OK only dismisses the dialog.
     */
    fun showAlertHasContent() {
        val testTitle = R.string.tests_test_imgs_in_test_alert_text
        val testMessage = R.string.tests_load_cont_in_inter_alert_text

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_has_content, null)
        (view.findViewById(R.id.title) as TextView).text = context.getString(testTitle)
        (view.findViewById(R.id.message) as TextView).text = Html.fromHtml(context.getString(testMessage))
        (view.findViewById(R.id.pic) as ImageView).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.secondary
            )
        )

        val alertBuilder = MaterialAlertDialogBuilder(context)
        alertBuilder.setView(view)
        alertBuilder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
        }

        alertBuilder.show()
    }

    /**
     * Each download setter maps one-to-one onto a DownloadProgressView.State; only the progress
     * variant adds extra values.
     */
    fun setDownloadContentInProgressState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING)
    }

    fun setDownloadContentInQueueState() {
        downloadContentButton.setState(DownloadProgressView.State.IN_QUEUE)
    }

    /**
     * Progress and size go to the button together with the DOWNLOADING state, so a progress update
     * also forces the downloading look.
     */
    fun setDownloadContentProgress(progress: Int, size: Long) {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING, progress, size)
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

    fun setDownloadContentDownloadedState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADED)
    }

    fun setDownloadContentDownloadState() {
        downloadContentButton.setState(DownloadProgressView.State.NEED_DOWNLOAD)
    }

    fun showDownloadContentButton() {
        downloadContentButton.visibility = View.VISIBLE
    }

    fun hideDownloadContentButton() {
        downloadContentButton.visibility = View.GONE
    }

    /**
     * GONE rather than INVISIBLE, so the label takes no space while no check is in progress.
     */
    fun showIsChecking(checking: Boolean) {
        resultsChecking?.visibility = if (checking) View.VISIBLE else View.GONE
    }

    /**
     * A non-null certificate fills and shows the card, and its click passes that same Certificate
     * to the presenter; null hides the card as GONE.
     */
    fun setCertificate(certificateInfo: Certificate?) {
        if (certificateInfo != null) {
            (certificate?.findViewById(R.id.image) as ElberexImageView).setImage(null)
            (certificate?.findViewById(R.id.title) as TextView).setText(R.string.common_certificate_text)

            // The description reads as the received-date label, a space, then the receiving date
            // formatted by ElberexTimeHandler.
            val stringBuilder = StringBuilder()
            stringBuilder.append(context.getString(R.string.common_certificate_received_date_text))
            stringBuilder.append(" ")
            stringBuilder.append(handler.convertLongToDateString(certificateInfo.receivingDate))

            (certificate?.findViewById(R.id.description) as TextView).text = stringBuilder.toString()

            // The card is made visible only after the image, title and description are filled, and
            // the click listener is then rebound to the current certificate.
            certificate?.visibility = View.VISIBLE
            certificate?.setOnClickListener { presenter?.onClickCertificate(certificateInfo) }
        } else {
            certificate?.visibility = View.GONE
        }
    }


    /**
     * Shown as a long Notifier message anchored on root.
     */
    fun showVideoConferenceRunningWarning() {
        Notifier.notify(root, R.string.common_unable_to_open_zoom_meeting_in_progress_toast, Notifier.Length.LONG)
    }

    /**
     * The snackbar class is only constructed with root; no reference to it is kept here.
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * The active icon is a drawable tinted with the favoriteActive color, assigned directly to the
     * stored menu item.
     */
    fun setIsFavoriteActive() {
        favoriteMenuItem?.icon = tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    /**
     * The plain drawable is set on the item, then invalidateOptionsMenu is called to ask for the
     * menu to be redrawn.
     */
    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }
}
