/*
 * Drives a step-by-step certification screen, one question per page, and forwards every user
 * action to the presenter. Questions go into a pager that shares a QuestionAdapter, and setData
 * also sizes a linear progress bar and reports the first page. A toolbar, a zoomable image viewer
 * and a bottom check bar surround the pager. Page changes, answer selections, image taps, keyboard
 * changes and button clicks become presenter calls that carry the current position or the
 * adapter's items. The presenter answers through the show and hide methods, which toggle views and
 * restyle the check bar buttons to match the answer status. bindView attaches the adapter and the
 * listeners, and destroy removes the keyboard listener that bindView registers.
 */
package com.elberex.certification.screens.questions.base

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.CertificationView
import com.elberex.certification.widgets.CheckLayout
import com.elberex.certification.widgets.OnPageChangeListener
import com.elberex.certification.widgets.ToolbarView
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.pager.QuestionAdapter
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.core.view.image.LoadingListener
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * V is the concrete view type and P a presenter typed on that same view. The class implements
 * several listener interfaces, so this one object receives clicks, question selections, page
 * changes, item selections and keyboard visibility events.
 */
open class CertificationAndroidView<V : CertificationAndroidView<V, P>, P : CertificationPresenter<*, V, *, *>> @Inject constructor(
    private val imageHelper: ImageHelper
): AndroidView<P>(), View.OnClickListener, QuestionListener, OnPageChangeListener, SelectionListener<Item>, KeyboardVisibilityEventListener {

    /**
     * Status codes shared with subclasses: zero for not started, and four distinct negative values
     * for the other states.
     */
    companion object {
        const val STATUS_NOT_STARTED = 0
        const val STATUS_CORRECT = -1
        const val STATUS_NOT_CORRECT = -2
        const val STATUS_IN_PROGRESS = -3
        const val STATUS_STARTED = -4
    }

    override fun getTitle(): String? = null

    override fun getLayoutId(): Int = R.layout.screen_certification

    private val imageOptions = ImageOptions(Image.Size.ORIGIN)

    /**
     * A null title becomes an empty string, so the toolbar is cleared instead of keeping the
     * previous text.
     */
    override fun setTitle(title: String?) {
        toolbarView.setTitle(title ?: "")
    }

    /**
     * Read once when the object is built, from the application's named injection.
     */
    private val isTablet = BaseApp.injectNamed(Boolean::class.java, IsTablet::class.java)
    private val toolbarView: ToolbarView by bind(R.id.toolbar)
    private val certificationView: CertificationView by bind(R.id.certification)

    private val imageView: ViewGroup by bind(R.id.image_layout)
    private val resizableImage: PhotoView by bind(R.id.image_view)
    private val imageProgress: ProgressBar by bind(R.id.image_progress)
    private val imageReload: View by bind(R.id.image_reload)

    private val answersErrorLayout: ViewGroup by bind(R.id.empty_answers_layout)
    private val reloadAnswersButton: ElberexButtonView by bind(R.id.reload_test_answers)

    private val empty: ViewGroup by bind(R.id.empty)
    private val content: ViewGroup by bind(R.id.content)

    /**
     * Lazy, so the service is looked up only on first use, which is when an image preview is
     * tapped.
     */
    protected val hapticsService: HapticsService by lazy(CertificationAndroidViewSpecialInlinedLazyInjectClosure())

    /**
     * When a subclass returns false, setData hides the progress bar instead of sizing it.
     */
    protected open fun isProgressStatusVisible() = true

    private val progressBar: LinearProgressIndicator by bind(R.id.progress_status)
    /**
     * isTablet is declared above this line, so it is already set when this initializer runs and
     * the adapter is built.
     */
    private val adapter = QuestionAdapter(isTablet)

    protected val checkLayout: CheckLayout by bind(R.id.check_layout)
    /**
     * Sends the question on the current page together with its position.
     */
    private val checkClickListener = View.OnClickListener {
        val currentPosition = currentPosition()
        presenter.onCheckClick(adapter.items[currentPosition], currentPosition)
    }
    /**
     * Asks the presenter to move to the page after the current one; from position 3, it passes 4.
     */
    private val continueClickListener = View.OnClickListener { presenter.onRightClick(currentPosition() + 1) }
    /**
     * Finishing always sends the whole question list, not just the current page.
     */
    private val finishClickListener = View.OnClickListener { presenter.onFinishClick(adapter.items) }

    private val backClickListener = View.OnClickListener { presenter.onLeftClick() }

    /**
     * Wires the pager, adapter, toolbar and image viewer to this object, then starts with the
     * check layout and progress bar hidden. The keyboard registration handle is kept so destroy
     * can release it.
     */
    override fun bindView(view: View) {
        certificationView.setAdapter(adapter)
        adapter.setQuestionListener(this)
        certificationView.setPageChangeListener(this)
        adapter.setAnswersListener(this)
        toolbarView.setOnBackClickListener(this)
        view.findViewById<View>(R.id.image_close).setOnClickListener(this)
        imageReload.setOnClickListener(this)
        // 100 matches the percentage that onProgressUpdate computes.
        imageProgress.max = 100
        reloadAnswersButton.setOnClickListener { presenter.onReloadAnswersClick() }
        toolbarView.setOnQuestionIndexListener(this)
        hideCheckLayout()
        hideProgress()
        toolbarView.setIconDrawable(R.drawable.ic_close)
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    private var keyboardListener: Unregistrar? = null

    /**
     * Unregistering stops keyboard callbacks from reaching this view after it is destroyed.
     */
    override fun destroy() {
        super.destroy()
        keyboardListener?.unregister()
    }

    internal var questionChooseDialog: BottomSheetDialog? = null

    /**
     * Closes the question picker when the screen is hidden, so it is not left on top of another
     * screen.
     */
    override fun hided() {
        super.hided()
        questionChooseDialog?.dismiss()
    }

    /**
     * The keyboard is hidden before any click is routed. Ids not listed here are ignored.
     */
    override fun onClick(v: View) {
        hideKeyboard()
        when (v.id) {
            R.id.back -> presenter.onBackClick()
            R.id.image_close -> presenter.onImageCloseClick()
            R.id.image_reload -> presenter.onReloadImage()
            R.id.question_index -> presenter.onQuestionIndexClick()
        }
    }

    /**
     * With 10 questions, the progress bar's maximum becomes 10 and the index is set to 1 of 10.
     * onPageChanged(0) reaches the presenter only if the adapter already holds items;
     * setQuestionIndex still runs for an empty list.
     */
    fun setData(questionList: List<Question<*>>) {
        certificationView.setData(questionList)
        if (isProgressStatusVisible()) {
            showProgress()
            setProgressSize(questionList.size)
        } else {
            hideProgress()
        }
        onPageChanged(0)
        setQuestionIndex(1, questionList.size)
    }

    /**
     * current is 1-based. Both numbers are formatted into the common_d_from_d_text string.
     */
    open fun setQuestionIndex(current: Int, max: Int) {
        toolbarView.showQuestionIndex()
        toolbarView.setQuestionIndex(
            content.resources.getString(R.string.common_d_from_d_text, current, max)
        )
    }

    open fun showProgress() {
        progressBar.isVisible = true
    }

    open fun hideProgress() {
        progressBar.isVisible = false
    }

    /**
     * Progress uses question counts as its units: with 20 questions, setProgress(5) fills a
     * quarter of the bar.
     */
    open fun setProgressSize(size: Int) {
        progressBar.max = size
    }

    /**
     * showEmpty and hideEmpty are mirror images: exactly one of the empty and content groups is
     * visible.
     */
    fun showEmpty() {
        empty.visibility = View.VISIBLE
        content.visibility = View.GONE
    }

    fun hideEmpty() {
        empty.visibility = View.GONE
        content.visibility = View.VISIBLE
    }

    fun showNextQuestion() {
        certificationView.nextPage()
    }

    fun showPreviousQuestion() {
        certificationView.prevPage()
    }

    /**
     * The listener switches between the spinner and the reload control. Tapping reload goes
     * through onClick to presenter.onReloadImage.
     */
    fun showImage(image: Image) {
        imageView.visibility = View.VISIBLE

        imageHelper.displayImage(resizableImage, image, imageOptions, object : LoadingListener {
            override fun onStart() {
                imageReload.visibility = View.GONE
                imageProgress.visibility = View.VISIBLE
            }

            override fun onProgressUpdate(progress: Int, total: Int) {
                imageProgress.visibility = View.VISIBLE
                // Float division keeps the fraction: 512 of 2048 gives 0.25, then 25 percent.
                // Integer division would give 0.
                imageProgress.progress = (progress.toFloat() / total * 100).toInt()
            }

            override fun onError() {
                imageReload.visibility = View.VISIBLE
                imageProgress.visibility = View.GONE
            }

            override fun onComplete() {
                imageReload.visibility = View.GONE
                imageProgress.visibility = View.GONE
            }
        })
    }

    /**
     * Cancels any load still running for the viewer before the viewer is hidden.
     */
    fun hideImage() {
        imageHelper.cancel(resizableImage)
        imageView.visibility = View.GONE
    }

    /**
     * onPageChanged is called directly, so the presenter and the toolbar index follow the jump.
     */
    fun showQuestion(position: Int) {
        certificationView.setPage(position, false)
        onPageChanged(position)
    }

    fun setLogo(logo: Image) {
        imageHelper.displayImage(toolbarView.logoView, logo, ImageOptions(Image.Size.ORIGIN))
    }

    fun showLogo() {
        toolbarView.showLogo()
    }

    fun hideLogo() {
        toolbarView.hideLogo()
    }

    /**
     * The animated setProgress(int, boolean) overload exists only from API 24 (N); older devices
     * set the value without animation.
     */
    fun setProgress(progress: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true)
        } else {
            progressBar.progress = progress
        }
    }

    protected open val isSwipeEnabled: Boolean
        get() = certificationView.isScrollEnabled()

    open fun setSwipeEnabled(value: Boolean) {
        certificationView.setScrollEnabled(value)
    }

    fun currentPosition(): Int {
        return certificationView.getPosition()
    }

    protected fun setToolbarIconResource(@DrawableRes resId: Int) {
        toolbarView.setIconDrawable(resId)
    }

    fun showAnswers(show: Boolean) {
        adapter.showAnswers(show)
    }

    fun setShowAnswersSetting(showAnswersSetting: CertificationSettings.AnswerVisibility) {
        adapter.setShowAnswersSetting(showAnswersSetting)
    }

    fun setShowRecommendationSetting(showRecommendationSetting: Boolean) {
        adapter.setShowRecommendationSetting(showRecommendationSetting)
    }

    fun setAnswersEnabled(enable: Boolean) {
        adapter.isAnswersEnabled = enable
    }

    /**
     * Along with the selection, sends whether the adapter reports every question as answered.
     */
    override fun onSelect(item: Question<*>, position: Int, hasSelection: Boolean) {
        presenter.onQuestionAnswered(item, position, hasSelection, adapter.isAllSelected)
    }

    /**
     * Returns early when there are no items, so the items lookup never indexes an empty list. The
     * index shown is 1-based: position 0 is displayed as 1.
     */
    override fun onPageChanged(position: Int) {
        if (adapter.itemCount == 0) return
        hideKeyboard()
        presenter.onPageChanged(adapter.items[position], position)
        setQuestionIndex(position + 1, adapter.itemCount)
    }

    /**
     * Only ImagePreview items react here. The haptic feedback fires even when the preview has no
     * image; the presenter is called only when an image is present.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        if (item is ImagePreview) {
            hapticsService.trigger(root)
            item.image?.let { presenter.onImageClick(it, selected) }
        }
    }

    /**
     * Uses the toolbar's activated state; how it looks depends on the toolbar's styling.
     */
    fun setTitleRed(titleRed: Boolean) {
        toolbarView.isActivated = titleRed
    }

    /**
     * Works like the finish button, and also closes the keyboard.
     */
    fun requestFinish() {
        presenter.onFinishClick(adapter.items)
        hideKeyboard()
    }

    /**
     * OK interrupts the test with all items; Cancel only closes the dialog.
     */
    fun showExitDialog() {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setMessage(R.string.common_alert_message_cancel_final_test)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            presenter.onInterrupt(adapter.items)
        }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    // The check buttons are hidden while the soft keyboard is open
    override fun onVisibilityChanged(isOpen: Boolean) {
        // While the keyboard is open the bar would be pushed up over the content, so it is hidden
        // until the keyboard closes.
        if (isOpen) {
            hideCheckLayout()
        } else {
            showCheckLayout()
        }
    }

    open fun showLoadAnswersError() {
        answersErrorLayout.isVisible = true
    }

    /**
     * Each call builds a new dialog and replaces the stored reference. The local adapter below
     * shadows the pager adapter, so items is read from the pager adapter first.
     */
    open fun showQuestionChooseDialog(answerVisibility: CertificationSettings.AnswerVisibility, canSkipQuestions: Boolean) {
        questionChooseDialog = BottomSheetDialog(context, R.style.BottomSheetDialogRound)
        val items = adapter.items
        val adapterFunction = CertificationAndroidViewShowQuestionChooseDialogQuestionAdapterClosure(canSkipQuestions, this)
        val adapter = QuestionChooseAdapter(
            presenter,
            answerVisibility,
            canSkipQuestions,
            adapterFunction,
        )

        val inflater = LayoutInflater.from(root.context)
        // The root is passed only for layout parameters; attach is false because the dialog takes
        // the view through setContentView.
        val view: View = inflater.inflate(R.layout.dialog_choose_question, root as ViewGroup, false)
        questionChooseDialog?.setContentView(view)
        view.findViewById<View>(R.id.close_btn).setOnClickListener {
            questionChooseDialog?.dismiss()
        }
        val recycler = view.findViewById<RecyclerView>(R.id.question_list)
        recycler.adapter = adapter

        // Fills the picker with the pager's items after the adapter is attached to the list.
        adapter.data = items

        // The sheet first opens at 320 dp and can be dragged higher.
        questionChooseDialog?.behavior?.peekHeight = context.dp(320)
        questionChooseDialog?.show()
    }

    /**
     * Refreshes a page of the pager adapter, not the picker adapter.
     */
    fun refreshItem(position: Int) {
        adapter.notifyItemChanged(position)
    }

    open fun showCheckLayout() {
        checkLayout.visibility = View.VISIBLE
    }

    open fun hideCheckLayout() {
        checkLayout.visibility = View.GONE
    }

    /**
     * The next button serves both as Check and as Continue; each show call sets its text and
     * replaces its click listener.
     */
    open fun showCheckButton() {
        checkLayout.nextButton.show()
        checkLayout.nextButton.text(context.string(R.string.common_interrups_check_button))
        checkLayout.nextButton.onClick(checkClickListener)
    }

    open fun showContinueButton() {
        checkLayout.nextButton.show()
        checkLayout.nextButton.text(context.string(R.string.common_next_button_text))
        checkLayout.nextButton.onClick(continueClickListener)
    }

    open fun hideContinueButton() {
        checkLayout.nextButton.hide()
    }

    open fun setNextButtonActive() {
        checkLayout.nextButton.active()
    }

    open fun setNextButtonInactive() {
        checkLayout.nextButton.inactive()
    }

    open fun showFinishButton() {
        checkLayout.finishButton.text(context.string(R.string.common_finish_button))
        checkLayout.finishButton.onClick(finishClickListener)
        checkLayout.finishButton.active()
        checkLayout.finishButton.show()
    }

    open fun hideFinishButton() {
        checkLayout.finishButton.hide()
    }

    open fun showBackButton() {
        checkLayout.prevButton.text(context.string(R.string.common_back_button_text))
        checkLayout.prevButton.onClick(backClickListener)
        checkLayout.prevButton.active()
        checkLayout.prevButton.show()
    }

    open fun hideBackButton() {
        checkLayout.prevButton.hide()
    }

    open fun setScores(score: Int?) {
        checkLayout.setScores(score)
    }

    /**
     * When the finish button is visible, the next button gets the outline style so that finish is
     * the only filled white button. Otherwise next is the filled one.
     */
    open fun showAnswerCorrect() {
        checkLayout.finishButton.style(R.style.ButtonWhite)
        checkLayout.prevButton.style(R.style.ButtonWhiteOutline)
        checkLayout.nextButton.style(if (checkLayout.finishButton.isShown()) R.style.ButtonWhiteOutline else R.style.ButtonWhite)
        checkLayout.setStatus(CheckLayout.Status.Correct)
    }

    open fun showAnswerWrong() {
        checkLayout.finishButton.style(R.style.ButtonWhite)
        checkLayout.prevButton.style(R.style.ButtonWhiteOutline)
        checkLayout.nextButton.style(if (checkLayout.finishButton.isShown()) R.style.ButtonWhiteOutline else R.style.ButtonWhite)
        checkLayout.setStatus(CheckLayout.Status.Wrong)
    }

    /**
     * The finish button turns white only when the next button is also shown; otherwise it uses the
     * plain Button style like next.
     */
    open fun showAnswerGiven() {
        checkLayout.finishButton.style(if (checkLayout.nextButton.isShown()) R.style.ButtonWhite else R.style.Button)
        checkLayout.prevButton.style(R.style.ButtonOutline)
        checkLayout.nextButton.style(R.style.Button)
        checkLayout.setStatus(CheckLayout.Status.Answered)
    }

    open fun hideAnswerStatus() {
        checkLayout.finishButton.style(if (checkLayout.nextButton.isShown()) R.style.ButtonWhite else R.style.Button)
        checkLayout.prevButton.style(R.style.ButtonOutline)
        checkLayout.nextButton.style(R.style.Button)
        checkLayout.setStatus(CheckLayout.Status.None)
    }
}
