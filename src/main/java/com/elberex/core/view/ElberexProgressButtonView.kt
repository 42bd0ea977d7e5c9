/*
 * Keeps a download progress view and a button in step: setState forwards each call to the progress
 * view, stores state, progress and size, restyles the button only when the state changes, and
 * rebuilds its text on any change. Colors read in prepare are stored and resolved later against
 * the progress view's drawable state.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.res.use
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.DownloadProgressView.State
import com.elberex.commonresources.views.DownloadProgressView.State.*
import com.elberex.core.R

/**
 * Wraps a DownloadProgressView and an ElberexButtonView from one layout; the button's text and style
 * follow the download state passed to setState.
 */
class ElberexProgressButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.downloadProgressButtonStyle
) : FrameLayout(context, attrs, defStyleAttr) {

    private var downloadState: DownloadProgressView.State? = null
    /**
     * With these starting values, a first call with a non-null state, or a new progress or size,
     * counts as a change.
     */
    private var downloadProgress: Int = -1
    private var downloadSize: Long = 0
    private val downloadView by lazy{findViewById<DownloadProgressView>(R.id.download)}
    private var stringProvider: DownloadProgressView.StringProvider? = null
    private val buttonView by lazy{findViewById<ElberexButtonView>(R.id.button)}
    private var buttonTextColor: ColorStateList? = null
    private var buttonBackgroundColor: ColorStateList? = null

    val state
        get() = downloadState

    init {
        // Inflation must come first because prepare reaches the child views through the lazy
        // lookups.
        LayoutInflater.from(context).inflate(R.layout.view_elberex_download_progress_button, this, true)
        prepare(attrs, defStyleAttr)
    }

    fun prepare(attrs: AttributeSet?, defStyleAttr: Int) {

        attrs?.let {
            context.obtainStyledAttributes(
                it, R.styleable.ElberexProgressButtonView, defStyleAttr, 0
            )
        }?.use {
            val dr = it.getDrawable(R.styleable.ElberexProgressButtonView_android_drawableStart)
            val pdr = it.getDrawable(R.styleable.ElberexProgressButtonView_android_progressDrawable)
            // Text color accepts a color state list or a plain color, which is wrapped as a
            // one-color list; a plain value of 0 is treated as absent.
            val tc = it.getColorStateList(R.styleable.ElberexProgressButtonView_android_textColor)
                ?: it.getColor(R.styleable.ElberexProgressButtonView_android_textColor, 0)
                    .takeIf { it != 0 }?.let { color ->
                        ColorStateList(emptyArray(), intArrayOf(color))
                    }
            val bg = it.getColorStateList(R.styleable.ElberexProgressButtonView_android_backgroundTint)
            downloadView.setStringProvider(null)
            downloadView.setDrawable(dr)
            downloadView.setProgressDrawable(pdr)
            bg?.run { buttonBackgroundColor = this }
            tc?.run{buttonTextColor = this}
        }

        if (isInEditMode)
            setState(State.DOWNLOADING, 20, 2300L)
    }

    /**
     * Omitted arguments default to the stored values, so callers can change one alone. The change
     * flags are computed before the fields are overwritten; reordering would make every call look
     * unchanged.
     */
    @JvmOverloads
    fun setState(state: State? = downloadState, current: Int = downloadProgress, size: Long = downloadSize) {
        downloadView.setState(state, current, size)
        val stateChanged = downloadState != state
        val sizeChanged = downloadProgress != current || downloadSize != size
        downloadState = state
        downloadProgress = current
        downloadSize = size

        if (stateChanged) {
            invalidateState()
        }

        if (stateChanged || sizeChanged) {
            invalidateText()
        }

    }

    private fun invalidateState() {
        // Background tint is applied only if an attribute supplied it, using the color for the
        // progress view's drawable state at this moment.
        buttonBackgroundColor?.let {
            buttonView.setStyleColor(it.getColorForState(downloadView.drawableState, it.defaultColor))
        }

        // DOWNLOADED gets the filled style, while errors and all in-progress states get the
        // outline style; a null state leaves the button as it was.
        when(downloadState) {

            NEED_DOWNLOAD,
            IN_QUEUE,
            DOWNLOADING,
            PAUSED,
            UPDATE -> setProgressState()

            DOWNLOADED -> setDownloadedState()

            ERROR_NO_SPACE,
            ERROR -> setErrorState()

            null -> {}
        }
    }

    private fun invalidateText() {
        // Without a string provider every branch yields null, and the button text is cleared.
        val text = when (downloadState) {
            NEED_DOWNLOAD -> stringProvider?.getDownloadAvailable(downloadSize)
            IN_QUEUE -> stringProvider?.getInQueueString()
            // Integer math divides first: size 2300 at progress 20 gives 2300 / 100 * 20 = 460,
            // while size 150 at 50 gives 1 * 50 = 50.
            DOWNLOADING -> stringProvider?.getDownloadingString(downloadSize / 100 * downloadProgress)
            PAUSED -> stringProvider?.getPausedString()
            UPDATE -> stringProvider?.getUpdateString()
            DOWNLOADED -> stringProvider?.getDownloadedString(downloadSize)
            ERROR_NO_SPACE -> stringProvider?.getNoSpaceErrorString()
            ERROR -> stringProvider?.getErrorString()
            else -> null
        }
        buttonView.text = text
    }

    /**
     * Does not refresh the text itself; the new provider is used at the next setState call that
     * changes state, progress or size.
     */
    fun setStringProvider(provider: DownloadProgressView.StringProvider) {
        stringProvider = provider
    }

    private fun setDownloadedState() {

        // The text color list is collapsed to the single color matching the progress view's
        // current drawable state; a null list is passed on as null.
        val styleColor = buttonTextColor?.run {
            ColorStateList.valueOf(getColorForState(downloadView.drawableState, defaultColor))
        }

        buttonView.setStyle(ElberexButtonView.Style.Filled, styleColor)
        buttonView.refreshDrawableState()
    }

    private fun setErrorState() {
        val styleColor = buttonTextColor?.run {
            ColorStateList.valueOf(getColorForState(downloadView.drawableState, defaultColor))
        }
        buttonView.setStyle(ElberexButtonView.Style.Outline, styleColor)
        buttonView.refreshDrawableState()
    }

    private fun setProgressState() {
        val styleColor = buttonTextColor?.run {
            ColorStateList.valueOf(getColorForState(downloadView.drawableState, defaultColor))
        }
        buttonView.setStyle(ElberexButtonView.Style.Outline, styleColor)
        buttonView.refreshDrawableState()
    }
}
