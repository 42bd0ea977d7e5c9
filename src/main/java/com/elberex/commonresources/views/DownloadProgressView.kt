/*
 * Shows a download's status as an icon, a progress bar and a caption, all driven by setState.
 * setState stores the state, percent and size, and always animates the bar toward the percent. On
 * a state change it runs invalidateState, which picks the bar mode and caption style and then
 * calls refreshDrawableState. onCreateDrawableState adds one custom attribute per State, and
 * drawableStateChanged pushes the result into the icon and the bar drawable. Caption text comes
 * from a StringProvider, set in code or created by class name from the style, and is rebuilt
 * whenever the state, percent or size changes.
 */
package com.elberex.commonresources.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.Property
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.elberex.commonresources.R

class DownloadProgressView : FrameLayout {
    /**
     * Each value maps to one custom drawable-state attribute in onCreateDrawableState; ERROR and
     * ERROR_NO_SPACE share the error attribute and the same styling, and differ only in caption
     * text.
     */
    enum class State {
        NEED_DOWNLOAD,
        IN_QUEUE,
        DOWNLOADING,
        PAUSED,
        UPDATE,
        DOWNLOADED,
        ERROR_NO_SPACE,
        ERROR
    }

    private val imageView by lazy { findViewById<ImageView>(R.id.image) }
    private val progressView by lazy { findViewById<ProgressBar>(R.id.progress) }
    private val captionTextView by lazy { findViewById<TextView>(R.id.caption) }
    /**
     * Stays -1 until the first setState. It is kept so setState's defaults can reuse the last
     * percent, and so a repeat call with equal values skips the caption rebuild.
     */
    private var downloadProgress = -1
    private var downloadSize: Long = 0
    /**
     * Null is drawn like NEED_DOWNLOAD in the drawable state, but invalidateState leaves the bar
     * and caption style untouched for it and invalidateText clears the caption.
     */
    private var downloadState: State? = null
    private var stringProvider: StringProvider? = null
    private var textNormalStyle: Int = 0
    private var textProgressStyle: Int = 0
    private var textErrorStyle: Int = 0
    /**
     * Used as it is for the bar or, when it is a StateListDrawable, narrowed to the child that
     * matches the current drawable state.
     */
    private var progressDownloadDrawable: Drawable? = null

    /**
     * With a single int value, each start animates from the bar's current progress (read through
     * ProgressProperty) to the new target, linearly over 80 ms. Auto-cancel stops any other
     * animator on the same target and property.
     */
    private val progressBarAnimator by lazy {
        ObjectAnimator.ofInt(progressView, ProgressProperty, 0).apply {
            setAutoCancel(true)
            interpolator = ProgressInterpolator
            duration = ProgressAnimationDuration
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.downloadProgressViewStyle)
    /**
     * Inflating must come before prepare, because prepare's setDrawable looks up the icon inside
     * the inflated layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_elberex_download_progress, this, true)
        prepare(attrs, defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_elberex_download_progress, this, true)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one extra slot so the single custom state merged below fits.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)


        val statePrivate = when (downloadState) {
            null,
            DownloadProgressView.State.NEED_DOWNLOAD -> R.attr.state_download_available
            DownloadProgressView.State.IN_QUEUE -> R.attr.state_download_queue
            DownloadProgressView.State.DOWNLOADING -> R.attr.state_download_pause
            DownloadProgressView.State.PAUSED -> R.attr.state_download_resume
            DownloadProgressView.State.UPDATE -> R.attr.state_download_update
            DownloadProgressView.State.DOWNLOADED -> R.attr.state_download_completed
            DownloadProgressView.State.ERROR_NO_SPACE -> R.attr.state_download_error
            DownloadProgressView.State.ERROR -> R.attr.state_download_error
        }

        View.mergeDrawableStates(drawableState, intArrayOf(statePrivate))
        return drawableState
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        imageView.setImageState(drawableState, false)

        // For a StateListDrawable, its state is set to this view's state and the selected child is
        // taken. If no child is selected, or the drawable is not a state list, the whole drawable
        // is used. Example: in DOWNLOADING the view carries state_download_pause, so the child
        // declared for that state becomes the bar drawable.
        var stateListDrawable: Drawable? = (progressDownloadDrawable as? StateListDrawable)
            ?.also {
                it.state = drawableState
            }?.current
        if (stateListDrawable == null) {
            stateListDrawable = progressDownloadDrawable
        }

        // The same drawable serves both determinate and indeterminate modes, so switching modes in
        // showProgress needs no drawable change.
        progressView.indeterminateDrawable = stateListDrawable
        progressView.progressDrawable = stateListDrawable
    }

    private fun prepare(attrs: AttributeSet?, defStyleAttr: Int) {
        var drawable: Drawable? = null

        // Values resolve from the XML attributes first, then from the theme style named by
        // defStyleAttr; the text style ids stay 0 when absent.
        context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressView, defStyleAttr, 0).apply {
            try {
                drawable = getDrawable(R.styleable.DownloadProgressView_dpv_drawable)
                progressDownloadDrawable = getDrawable(R.styleable.DownloadProgressView_dpv_progress_drawable)
                textNormalStyle = getResourceId(R.styleable.DownloadProgressView_dpv_text_style, textNormalStyle)
                textProgressStyle = getResourceId(R.styleable.DownloadProgressView_dpv_text_progress_style, textProgressStyle)
                textErrorStyle = getResourceId(R.styleable.DownloadProgressView_dpv_text_error_style, textErrorStyle)

                // The named class is built through its no-argument constructor. A missing class, a
                // failing constructor or a class that is not a StringProvider all leave the
                // provider null, which hides the caption.
                stringProvider = getString(R.styleable.DownloadProgressView_dpv_string_provider_class)?.let {
                    try {
                        Class.forName(it)
                                .newInstance() as? StringProvider
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        null
                    }
                }
            } finally {
                recycle()
            }
        }

        setDrawable(drawable)
        // The layout editor preview shows DOWNLOADING at 20 percent of a size of 2300.
        if (isInEditMode) {
            setState(State.DOWNLOADING, 20, 2300)
        }
    }

    /**
     * Sets the drawable on the bar directly, without narrowing a state list to its current child;
     * the next drawable state change does that narrowing.
     */
    fun setProgressDrawable(value: Drawable?) {
        progressDownloadDrawable = value
        progressView.indeterminateDrawable = value
        progressView.progressDrawable = value
    }

    fun setDrawable(value: Drawable?) {
        imageView.setImageDrawable(value)
    }

    fun setStringProvider(value: StringProvider?) {
        stringProvider = value
    }

    /**
     * Called only on a state change. Afterwards refreshDrawableState makes the icon and bar
     * drawable follow the new state.
     */
    private fun invalidateState() {
        when (downloadState) {
            State.NEED_DOWNLOAD -> setNonDownloadedState()
            State.IN_QUEUE -> setInQueueState()
            State.DOWNLOADING -> setDownloadingState()
            State.PAUSED -> setPausedState()
            State.UPDATE -> setNeedUpdateState()
            State.DOWNLOADED -> setDownloadedState()
            State.ERROR_NO_SPACE,
            State.ERROR -> setErrorState()
            null -> {}
        }
        refreshDrawableState()
    }

    private fun invalidateText() {
        // DOWNLOADING passes the amount done, computed in integer math: a size of 2300 at 20
        // percent gives 2300 / 100 * 20 = 460, and any size below 100 gives 0.
        val value: String? = stringProvider?.let {
            when (downloadState) {
                State.NEED_DOWNLOAD -> it.getDownloadingString(downloadSize)
                State.IN_QUEUE -> it.getInQueueString()
                State.DOWNLOADING -> it.getDownloadingString(downloadSize / 100 * downloadProgress)
                State.PAUSED -> it.getPausedString()
                State.UPDATE -> it.getUpdateString()
                State.DOWNLOADED -> it.getDownloadingString(downloadSize)
                State.ERROR_NO_SPACE -> it.getNoSpaceErrorString()
                State.ERROR -> it.getErrorString()
                else -> null
            }
        }
        // Null text, from a missing provider or a null state, hides the caption. This also
        // overrides any text or visibility set earlier through setText or showCaption.
        if (value != null) {
            captionTextView.text = value
            captionTextView.visibility = View.VISIBLE
        } else {
            captionTextView.text = null
            captionTextView.visibility = View.GONE
        }
    }

    /**
     * Each argument defaults to the stored value, so setState(current = 50) moves only the
     * progress and keeps the state and size.
     */
    fun setState(state: State? = this.downloadState,
                 current: Int = downloadProgress,
                 size: Long = downloadSize) {
        val isNewState = downloadState != state
        val isNewProgress = downloadProgress != current || downloadSize != size
        this.downloadState = state
        this.downloadProgress = current
        this.downloadSize = size
        // Runs on every call, even with unchanged values, and restarts the bar animation toward
        // current.
        onProgressChanged(current)
        if (isNewState) {
            invalidateState()
        }
        if (isNewState || isNewProgress) {
            invalidateText()
        }
    }

    private fun setNeedUpdateState() {
        showProgress(false)
        setProgressCaption()
    }

    private fun setErrorState() {
        hideProgress()
        setErrorCaption()
    }

    private fun setNonDownloadedState() {
        hideProgress()
        normalCaption()
    }

    private fun setDownloadingState() {
        showProgress(false)
        setProgressCaption()
    }

    private fun setPausedState() {
        showProgress(false)
        setProgressCaption()
    }

    private fun setInQueueState() {
        showProgress(true)
        normalCaption()
    }

    private fun setDownloadedState() {
        hideProgress()
        normalCaption()
    }

    private fun showProgress(infinity: Boolean) {
        progressView.isIndeterminate = infinity
        progressView.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressView.visibility = View.GONE
    }

    fun setText(text: String) {
        captionTextView.text = text
    }

    fun showCaption() {
        captionTextView.visibility = View.VISIBLE
    }

    fun hideCaption() {
        captionTextView.visibility = View.GONE
    }

    /**
     * Cancelling first drops any running animation, so the new one starts from wherever the bar
     * currently is.
     */
    private fun onProgressChanged(current: Int) {
        progressBarAnimator.cancel()
        progressBarAnimator.setIntValues(current)
        progressBarAnimator.start()
    }

    private fun setProgressCaption() {
        TextViewCompat.setTextAppearance(captionTextView, textProgressStyle)
    }

    private fun normalCaption() {
        TextViewCompat.setTextAppearance(captionTextView, textNormalStyle)
    }

    private fun setErrorCaption() {
        TextViewCompat.setTextAppearance(captionTextView, textErrorStyle)

    }

    /**
     * Supplies caption text per state; a class named in the style needs a no-argument constructor
     * to be created.
     */
    interface StringProvider {
        fun getDownloadingString(value: Long): String
        fun getDownloadAvailable(value: Long): String
        fun getDownloadedString(value: Long): String
        fun getPausedString(): String
        fun getUpdateString(): String
        fun getErrorString(): String
        fun getNoSpaceErrorString(): String
        fun getInQueueString(): String
    }

    companion object {
        private const val ProgressAnimationDuration = 80L
        internal val ProgressInterpolator = LinearInterpolator()
        /**
         * Lets ObjectAnimator read the bar's current progress as the start value and write each
         * animated frame back to it.
         */
        internal val ProgressProperty = object : Property<ProgressBar, Int>(Int::class.java, "progress") {
            override operator fun get(pb: ProgressBar): Int {
                return pb.progress
            }

            override operator fun set(pb: ProgressBar, value: Int?) {
                pb.progress = value!!
            }
        }
    }
}
