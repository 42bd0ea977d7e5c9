/*
 * Abstract screen view for a learning program's details, driven by
 * LearningProgramDetailsPresenter: the presenter calls its show/hide methods, and taps on the
 * download area, rating bar, favorite item, comments button and rate-app buttons are sent back to
 * the presenter. bindView wires the materials list, toolbar menu and listeners, and on phones
 * turns the rating and rate-app containers into hidden bottom sheets. Those sheets are expanded by
 * runnables posted with a 300 ms delay; on tablets the same containers just toggle visibility.
 * Download dialogs and toasts are delegated to providers taken from the application assembly, and
 * layout-specific header parts are left to subclasses through abstract methods.
 */
package com.elberex.learningprograms.screens.details

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.bind
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.toHtml
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.ConnectionStabilityWarningDialog
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.FileOpenProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.utils.MenuUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.SuccessIndicatorComponentView
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.downloadable.Downloadable
import com.elberex.learning_programs.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.io.File
import javax.inject.Inject

/**
 * Деталки курса.
 */
abstract class LearningProgramDetailsView @Inject constructor(
    @param:IsTablet val isTablet: Boolean
) : BaseDetailsView<LearningProgramDetailsPresenter>() {

    /**
     * View fields below are looked up by id through the core bind delegate against the
     * screen_detalization layout.
     */
    private val recyclerView: RecyclerView by bind(R.id.list)
    private val programProgressBar: ProgressBar by bind(R.id.progress_program_learning)
    private val pointsLabel: TextView by bind(R.id.points_text)
    private val percentLabel: TextView by bind(R.id.percent)
    private val descriptionPercentLabel: TextView by bind(R.id.description_percent)
    private val successBadge: SuccessIndicatorComponentView by bind(R.id.success_indicator)
    private val downloadContainer: View by bind(R.id.download_container)
    private val downloadProgressView: DownloadProgressView by bind(R.id.download_progress)
    private val ratingBar: RatingBar by bind(R.id.rating_bar)
    /**
     * Tablet and phone layouts use different container ids; on phones bindView casts this view to
     * CardView, so the phone container must be a CardView or the cast throws.
     */
    private val ratingBarContainer: View by lazy {
        root.findViewById(if (isTablet) R.id.rating_bar_container_tablet else R.id.rating_bar_container)
    }
    private val likeUsContainer: View by lazy {
        root.findViewById(if (isTablet) R.id.like_us_container_tablet else R.id.like_us_container)
    }
    /**
     * Looked up under root by the same id on both form factors; the title and the two buttons
     * below are refilled by setDataForLikeUsDialog or setDataForLikeUsNegativeDialog before each
     * show.
     */
    private val likeUsTitle: TextView by lazy {
        root.findViewById(R.id.rateAppTitle)
    }
    private val likeUsPositiveBtn: ElberexButtonView by lazy {
        root.findViewById(R.id.btn_position)
    }
    private val likeUsNegativeBtn: ElberexButtonView by lazy {
        root.findViewById(R.id.btn_negative)
    }
    /**
     * Set only in bindView and only on phones; stays null on tablets, where every ?. assignment to
     * these behaviors does nothing.
     */
    private var ratingSheetBehavior: BottomSheetBehavior<CardView>? = null
    private var likeUsSheetBehavior: BottomSheetBehavior<CardView>? = null

    /**
     * Lazy so the presenter is read on first use in bindView, not while the view is constructed.
     */
    private val adapter: LearningProgramMaterialsAdapter by lazy {
        LearningProgramMaterialsAdapter(presenter)
    }

    /**
     * The favorite item exists only after bindView inflates menu_favorite into the toolbar, so the
     * first access must come after that inflateMenu call.
     */
    private val menuFavoriteItem: MenuItem by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar).menu.findItem(R.id.favorite)
    }

    private val commentsView: View by bind(R.id.comment_container)
    private val commentsBadge: StatusTextView by bind(R.id.comment_badge)

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private val materialDownloadDialogProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)
    private val networkDialogWrapper = BaseApp.getApplication().assembly.getInstance(NetworkDialogWrapper::class.java)
    private val fileOpenProvider = BaseApp.getApplication().assembly.getInstance(FileOpenProvider::class.java)

    override fun getLayoutId(): Int {
        return R.layout.screen_detalization
    }

    /**
     * Hooks for layout-specific parts of the screen; the presenter toggles them and each subclass
     * decides how its own views show them.
     */
    abstract fun hideContent()
    abstract fun showContent()

    override fun hidePlaceHolder() {}

    abstract fun setChangeMark()

    abstract fun showFlags()
    abstract fun hideFlags()

    abstract fun showNecessarity()
    abstract fun hideNecessarity()

    abstract fun showOffline()
    abstract fun hideOffline()

    abstract fun showReviewsCount(reviews: Int)
    abstract fun hideReviewsCount()

    abstract fun disableReviewsField()
    abstract fun enableReviewsField()

    abstract fun setTitleHeader(title: String)
    abstract fun setImage(image: Image?, error: Int)
    abstract fun setUserHasReview()
    abstract fun showMayEarnPoints(text: String)
    abstract fun hideMayEarnPoints()
    abstract fun showTakeTo(text: CharSequence, color: Int?)
    abstract fun hideTakeTo()
    abstract fun showAwerageScore(score: String)
    abstract fun requestTextFit()

    abstract fun showDescription(description: String)
    abstract fun hideDescription()

    abstract fun showMoreAbout()
    abstract fun hideMoreAbout()

    abstract fun showTags(list: List<ComponentData>)
    abstract fun hideTags()

    /**
     * Called first in bindView, before the list, listeners and bottom sheets are set up.
     */
    abstract fun prepareHeader(view: View)

    /**
     * Order matters: prepareHeader runs first, the menu is inflated before menuFavoriteItem is
     * first touched, and sheet behaviors exist only after this method on phones.
     */
    override fun bindView(view: View) {
        prepareHeader(view)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // анимация апдейта не нужна
        recyclerView.itemAnimator = null

        downloadContainer.setOnClickListener {
            presenter.onDownloadClick()
        }
        // RatingBar also notifies on programmatic changes, so the reset to 0f in showRatingBar
        // fires this listener; the rating > 0 check keeps that reset from reaching the presenter
        // as a user rating.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating > 0f) {
                presenter.onRatingChanged(rating)
            }
        }
        // On phones both containers become bottom sheets that start hidden; isHideable is required
        // for STATE_HIDDEN, and skipCollapsed makes them move only between hidden and expanded.
        if (!isTablet) {
            ratingSheetBehavior = BottomSheetBehavior.from(ratingBarContainer as CardView).apply {
                isHideable = true
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_HIDDEN
            }
            likeUsSheetBehavior = BottomSheetBehavior.from(likeUsContainer as CardView).apply {
                isHideable = true
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_HIDDEN
            }
        }

        // Inflation has to precede the menuFavoriteItem access on the next line.
        root.findViewById<ElberexToolbar>(R.id.toolbar).inflateMenu(R.menu.menu_favorite)
        menuFavoriteItem.setOnMenuItemClickListener {
            // Haptic feedback is triggered before the presenter handles the toggle; returning true
            // marks the click as consumed.
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
            true
        }

        commentsView.setOnClickListener {
            presenter.onCommentsClick()
        }
    }

    /**
     * After the base class prepares the menu, toolbar item colors and the navigation icon are
     * tinted; a missing navigation icon is skipped by the safe call.
     */
    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)

        val toolbarMenu = root.findViewById<ElberexToolbar>(R.id.toolbar).menu
        MenuUtils.customizeMenuItemsColor(toolbarMenu, context)
        root.findViewById<ElberexToolbar>(R.id.toolbar).navigationIcon?.let {
            it.tint(context, R.color.navBarElement)
        }
    }

    /**
     * Opens the same provider dialog as showWaitDownloadingDialog; the presenter is passed as the
     * listener for the dialog's actions.
     */
    fun showOnDownloadingClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
            root, materialTitle, presenter
        )
    }

    fun showOnPauseClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
            root, materialTitle, presenter
        )
    }

    /**
     * Opens the same provider dialog as showErrorNoSpaceDialog.
     */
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
            downloadable = downloadable,
            componentClickListener = presenter
        )
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
            view = root,
            materialTitle = materialTitle,
            componentClickListener = presenter
        )
    }

    /**
     * Builds the hint by coloring parts of the full alert text with R.color.wrong. The first span
     * covers the first part1.length characters, so the full text is expected to start with part1
     * and must not be shorter than it, or setSpan throws. The second span covers the last
     * occurrence of part2; e.g. part2 of length 8 found at index 40 is colored over 40..48. An
     * occurrence at index 0 and a missing one (-1) both leave it uncolored.
     */
    private fun showHintNotHide(): SpannableString {
        val textFull = context.resources.getString(R.string.learn_fin_test_no_interr_alert_text)
        val textPart = context.resources.getString(R.string.common_test_no_inter_hint_selection_text_part2)
        val boldText = SpannableString(context.resources.getString(R.string.learn_fin_test_no_interr_alert_text))
        val length = context.resources.getString(R.string.common_test_no_inter_hint_selection_text_part1).length
        boldText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.wrong)),
            0,
            length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val start = textFull.lastIndexOf(textPart)
        if (start > 0) {
            val end = start + textPart.length
            boldText.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.wrong)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return boldText
    }

    /**
     * Each nullable argument adds its section only when non-null; proof info needs both userId and
     * date. Start and details buttons report back with the material id, the details button always
     * passing true.
     */
    fun showTestDialog(
        id: Int,
        title: String?,
        description: String?,
        threshold: String?,
        startText: String?,
        detailsText: String?,
        userId: String?,
        date: String?,
        showHint: Boolean,
        showSync: Boolean,
        materialName: String?,
        attempts: Int?
    ) {
        val dialog = TestDialogBuilder(context).apply {
            if (userId != null && date != null) {
                showProofInfo()
                setUserID(userId)
                setDateEndTest(date)
            }
            if (title != null) setTitle(title)
            description?.let {
                setDescription(it)
            }
            threshold?.let {
                setThresholdPassage(it)
            }
            startText?.let {
                setButtonStart(it) {
                    presenter.onMaterialTestStartClick(id, materialName)
                }
            }
            detailsText?.let {
                setButtonDetails(it) {
                    presenter.onMaterialTestDetailsClick(id, true)
                }
            }
            if (showHint) {
                setHint(showHintNotHide())
            }
            if (showSync) {
                showNecessaritySyncStatistic()
            }
            attempts?.let {
                showAttempts(it)
            }
        }.create()
        // create() can return null here, in which case nothing is shown.
        dialog?.show()
    }

    fun showNoInternetMaterialsNotDownloadDialog() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.common_no_internet_error_title_text)
            .setMessage(R.string.common_no_internet_connect_to_download_error_hint_text)
            .setPositiveButton(context.string(R.string.common_tip_its_clear_button)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    fun showMaterialUnavailableDialog() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.lj_this_material_is_not_available_yet_alert_title_text)
            .setMessage(R.string.lj_this_material_is_not_available_yet_alert_hint_text)
            .setNegativeButton(context.string(R.string.common_close_button)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    fun showTestOnChecking() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.common_test_results_under_check_text)
            .setMessage(R.string.common_test_results_under_check_hint_text)
            .setNegativeButton(context.string(R.string.common_close_button)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    /**
     * The positive label joins the download text with a readable size, and its click dismisses the
     * dialog and then takes the same path as tapping the download area.
     */
    fun showNeedDownloadMaterialsDialog(size: Long) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.lj_download_journey_to_access_scorm_alert_text)
            .setPositiveButton(
                "${context.string(R.string.common_download_button_text)}, " +
                        FileSizeUtils.readableFileSize(size)
            ) { dialog, _ ->
                dialog.dismiss()
                presenter.onDownloadClick()
            }.setNegativeButton(context.string(R.string.common_close_button)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    fun showWaitDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
            root, materialTitle, presenter
        )
    }

    /**
     * The chosen quality and its label go to the caller's function, not to the presenter;
     * reservedSize is passed on as reserved space.
     */
    fun showQualityDialog(
        downloadable: QualityDownloadable,
        reservedSize: Long,
        function: (quality: Int, qualityText: String) -> Unit
    ) {
        materialDownloadDialogProvider.showQualityDialog(
            view = root,
            downloadable = downloadable,
            componentClickListener = presenter,
            listener = function,
            reservedSpace = reservedSize
        )
    }

    fun showDeleteDownloadToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    fun showNeedUpdateDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(
            view = root,
            componentClickListener = presenter
        )
    }

    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedInDownloadQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    /**
     * The message is parsed from HTML via toHtml, and the dialog is not cancelable, so only the OK
     * button dismisses it.
     */
    fun showHasContentDialog() {
        val dialogView: View = View.inflate(context, R.layout.dialog_has_content, null)
        dialogView.findViewById<TextView>(R.id.message).text =
            context.getString(R.string.common_test_images_alert_text).toHtml()
        dialogView.findViewById<TextView>(R.id.title).text =
            context.getString(R.string.tests_test_imgs_in_test_alert_text)
        MaterialAlertDialogBuilder(context).apply {
            setView(dialogView)
            setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            setCancelable(false)
        }.show()
    }

    /**
     * Replaces the list content; item animations are off, so updates show without animation.
     */
    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    /**
     * The lower bound is the last fully visible position minus one. With toLastVisible, scrolling
     * happens only when that bound is in 1 until position, meaning the target lies below the
     * visible area. Example: first = 2, last fully visible = 7, so bound = 6; for position 10 the
     * list scrolls to 10 + (6 - 2) / 2 = 12, while for position 5 it does not scroll. With nothing
     * fully visible both finds return -1, the bound is -2, and that branch does nothing.
     */
    fun scrollToMaterial(position: Int, toLastVisible: Boolean) {
        val firstCompletelyVisibleItemPosition =
            (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        val lastCompletelyVisibleItemPosition =
            (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() - 1
        if (toLastVisible) {
            if (lastCompletelyVisibleItemPosition in 1 until position) {
                root.findViewById<AppBarLayout>(R.id.appBar)?.setExpanded(false, true)
                // прокрутка с запасом на половину видимой области
                recyclerView.smoothScrollToPosition(position + (lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition) / 2)
            }
        } else {
            // Without toLastVisible the app bar always collapses and the list scrolls, using the
            // same half-visible-span offset.
            root.findViewById<AppBarLayout>(R.id.appBar)?.setExpanded(false, true)
            recyclerView.smoothScrollToPosition(position + (lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition) / 2)
        }
    }

    /**
     * The value is written straight to the bar, so it is on the bar's scale (0..100 by default
     * unless the layout changes max).
     */
    fun showProgress(currentPercent: Int) {
        programProgressBar.visibility = View.VISIBLE
        programProgressBar.progress = currentPercent
    }

    fun hideProgress() {
        programProgressBar.visibility = View.GONE
    }

    fun showPointsText(text: String) {
        pointsLabel.visibility = View.VISIBLE
        pointsLabel.text = text
    }

    fun hidePointsText() {
        pointsLabel.visibility = View.GONE
    }

    fun showPercent(text: String) {
        percentLabel.visibility = View.VISIBLE
        percentLabel.text = text
    }

    fun hidePercent() {
        percentLabel.visibility = View.GONE
    }

    /**
     * Each method below sets one DownloadProgressView state; showErrorNoInternet and
     * showDownloadError both use the same ERROR state.
     */
    fun showNeedDownload(size: Long) {
        downloadProgressView.setState(
            DownloadProgressView.State.NEED_DOWNLOAD,
            size = size
        )
    }

    fun showInQueue() {
        downloadProgressView.setState(DownloadProgressView.State.IN_QUEUE)
    }

    fun showErrorNoSpace() {
        downloadProgressView.setState(DownloadProgressView.State.ERROR_NO_SPACE)
    }

    fun showErrorNoInternet() {
        downloadProgressView.setState(DownloadProgressView.State.ERROR)
    }

    fun showNeedUpdate() {
        downloadProgressView.setState(DownloadProgressView.State.UPDATE)
    }

    fun showDownloading(size: Long, progress: Int) {
        downloadProgressView.setState(
            DownloadProgressView.State.DOWNLOADING,
            current = progress,
            size
        )
    }

    fun showPausedDownloading(size: Long, progress: Int) {
        downloadProgressView.setState(
            DownloadProgressView.State.PAUSED,
            current = progress,
            size
        )
    }

    /**
     * A finished download is always drawn with progress 100.
     */
    fun showDownloaded(size: Long) {
        downloadProgressView.setState(
            DownloadProgressView.State.DOWNLOADED,
            current = 100,
            size
        )
    }

    fun showDownloadError() {
        downloadProgressView.setState(DownloadProgressView.State.ERROR)
    }

    fun showSuccessIndicator() {
        successBadge.visibility = View.VISIBLE
        successBadge.setSuccess()
    }

    fun showFailureIndicator() {
        successBadge.visibility = View.VISIBLE
        successBadge.setFailure()
    }

    fun hideIndicator() {
        successBadge.visibility = View.GONE
    }

    fun showDescriptionPercent(description: String) {
        descriptionPercentLabel.visibility = View.VISIBLE
        descriptionPercentLabel.text = description
    }

    fun hideDescriptionPercent() {
        descriptionPercentLabel.visibility = View.GONE
    }

    fun showDownloadButton() {
        downloadContainer.visibility = View.VISIBLE
    }

    fun hideDownloadButton() {
        downloadContainer.visibility = View.GONE
    }

    /**
     * The dialog's callback arguments are ignored; any callback from the wrapper runs function.
     */
    fun showNetworkDialog(function: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            ctx = context,
            titleId = R.string.common_3g_video_charge_limit_alert_text
        ) { _, _ -> function.invoke() }
    }

    /**
     * The rating is reset to 0 first; the change listener filters out that 0. On phones any
     * pending show is removed before a new one is posted, so repeated calls expand the sheet once,
     * 300 ms after the last call.
     */
    fun showRatingBar() {
        ratingBar.rating = 0f
        if (isTablet) {
            ratingBarContainer.visibility = View.VISIBLE
        } else {
            ratingBarContainer.removeCallbacks(showRatingBarRunnable)
            ratingBarContainer.postDelayed(showRatingBarRunnable, 300L)
        }
    }

    /**
     * Cancelling the pending runnable matters: without it, a hide issued within 300 ms of a show
     * would be overridden when the delayed expand runs.
     */
    fun hideRatingBar() {
        if (isTablet) {
            ratingBarContainer.visibility = View.GONE
        } else {
            ratingBarContainer.removeCallbacks(showRatingBarRunnable)
            ratingSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Both rate-app variants share one container and one runnable; only the texts and click
     * listeners set just before differ.
     */
    fun showLikeUsDialog() {
        setDataForLikeUsDialog()
        if (isTablet) {
            likeUsContainer.visibility = View.VISIBLE
        } else {
            likeUsContainer.removeCallbacks(showLikeUsRunnable)
            likeUsContainer.postDelayed(showLikeUsRunnable, 300L)
        }
    }

    fun showLikeUsNegativeDialog() {
        setDataForLikeUsNegativeDialog()
        if (isTablet) {
            likeUsContainer.visibility = View.VISIBLE
        } else {
            likeUsContainer.removeCallbacks(showLikeUsRunnable)
            likeUsContainer.postDelayed(showLikeUsRunnable, 300L)
        }
    }

    fun hideLikeUsDialog() {
        if (isTablet) {
            likeUsContainer.visibility = View.GONE
        } else {
            likeUsContainer.removeCallbacks(showLikeUsRunnable)
            likeUsSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    fun showNoInternetWarning() {
        Notifier.notify(
            root,
            R.string.common_review_connect_to_internet_see_reviews_error,
            Notifier.Length.LONG
        )
    }

    fun showVideoConferenceRunningWarning() {
        Notifier.notify(
            root,
            R.string.common_unable_to_open_zoom_meeting_in_progress_toast,
            Notifier.Length.LONG
        )
    }

    /**
     * Positive runs the caller's action and negative goes to the presenter's download handling;
     * any other button value is ignored.
     */
    fun showNetworkStabilityWarning(function: () -> Unit) {
        ConnectionStabilityWarningDialog(context) { which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> function.invoke()
                DialogInterface.BUTTON_NEGATIVE -> presenter.onDownloadClick()
            }
        }
    }

    /**
     * Same handling as the overload above, with the size also passed to the dialog.
     */
    fun showNetworkStabilityWarning(size: Long, function: () -> Unit) {
        ConnectionStabilityWarningDialog(context, size) { which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> function.invoke()
                DialogInterface.BUTTON_NEGATIVE -> presenter.onDownloadClick()
            }
        }
    }

    /**
     * Only the snackbar object is created here, with root as its anchor.
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun showErrorProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(
            view = root,
            componentClickListener = presenter
        )
    }

    fun showErrorNoSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
            view = root,
            componentClickListener = presenter
        )
    }

    /**
     * The active icon is tinted with favoriteActive; unlike setIsFavoriteInactive, no
     * invalidateOptionsMenu follows.
     */
    open fun setIsFavoriteActive() {
        menuFavoriteItem.icon =
            tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    open fun setIsFavoriteInactive() {
        menuFavoriteItem.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }

    /**
     * Rebinding all items is posted to root, so it runs in a later main-thread message instead of
     * inside the configuration callback.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        root.post {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Kept as fields so that removeCallbacks gets the same instance that postDelayed received; a
     * new lambda on each call would never match.
     */
    private val showRatingBarRunnable = Runnable {
        ratingSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private val showLikeUsRunnable = Runnable {
        likeUsSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The app name is put into the rate-app title through String.format, and the buttons read
     * yes/no with the positive and negative rate-app handlers.
     */
    private fun setDataForLikeUsDialog() {
        likeUsTitle.text = String.format(
            context.string(R.string.common_rate_app_dialogue_text),
            context.string(R.string.app_name)
        )
        likeUsNegativeBtn.text = context.string(R.string.common_no_button)
        likeUsNegativeBtn.setOnClickListener {
            presenter.onNegativeRateAppClick()
        }
        likeUsPositiveBtn.text = context.string(R.string.common_yes_button)
        likeUsPositiveBtn.setOnClickListener {
            presenter.onPositiveRateAppClick()
        }
    }

    /**
     * Second step after a dislike: the same buttons get later and tell-us labels and are rewired
     * to the not-like handlers.
     */
    private fun setDataForLikeUsNegativeDialog() {
        likeUsTitle.text = context.string(R.string.common_rate_app_dislike_dialogue_text)
        likeUsNegativeBtn.text = context.string(R.string.common_later_btn_text)
        likeUsNegativeBtn.setOnClickListener {
            presenter.onNegativeNotLikeAppClick()
        }
        likeUsPositiveBtn.text = context.string(R.string.common_tell_us_btn_text)
        likeUsPositiveBtn.setOnClickListener {
            presenter.onPositiveNotLikeAppClick()
        }
    }

    /**
     * The closure object built from the flag and this view is passed to snackBar as its onClose
     * handler.
     */
    fun showToastThxForReview(isShowWithRateApp: Boolean) {
        root.snackBar(
            context.getString(R.string.common_review_thank_for_review_text),
            length = Snackbar.LENGTH_SHORT,
            onClose = LearningProgramDetailsViewShowToastThxForReviewClosure(isShowWithRateApp, this)
        )
    }

    fun showToastChangeAssessments(isShowWithRateApp: Boolean) {
        root.snackBar(
            context.getString(R.string.common_review_review_changed_toast),
            length = Snackbar.LENGTH_SHORT,
            onClose = LearningProgramDetailsViewShowToastChangeAssessmentsClosure(isShowWithRateApp, this)
        )
    }

    fun openFile(file: File) {
        fileOpenProvider.openFile(context, file)
    }

    /**
     * Counts above 99 show the capped string resource, and otherwise a plus sign is added: 5 gives
     * "+5", 99 gives "+99", 100 gives the resource. The badge gets the NEW status.
     */
    @SuppressLint("SetTextI18n")
    fun setCommentsNewCount(count: Int) {
        commentsBadge.text = if (count > 99) {
            context.string(R.string.common_is_new_99)
        } else {
            "+$count"
        }
        commentsBadge.setStatus(StatusMaterial.NEW)
        commentsBadge.visibility = View.VISIBLE
    }

    /**
     * Same 99 cap as setCommentsNewCount but without the plus sign and with the ASSIGNED status.
     */
    fun setCommentsCount(count: Int) {
        commentsBadge.text = if (count > 99) {
            context.string(R.string.common_is_new_99)
        } else {
            count.toString()
        }
        commentsBadge.setStatus(StatusMaterial.ASSIGNED)
        commentsBadge.visibility = View.VISIBLE
    }

    fun hideCommentsCount() {
        commentsBadge.visibility = View.GONE
    }

    fun showCommentsButton() {
        commentsView.visibility = View.VISIBLE
    }

    fun hideCommentsButton() {
        commentsView.visibility = View.GONE
    }
}
