/*
 * Shows one status marker as the view's background drawable. setStatus maps each status to a
 * drawable and makes the view visible, while NONE hides it with GONE and keeps the last
 * background. The named setters only forward to setStatus. In the layout editor, each constructor
 * previews the success marker.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

class SuccessIndicatorComponentView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        // setStatus forces VISIBLE, so the visibility from attributes is saved and restored,
        // leaving only the preview drawable.
        if (isInEditMode) {
            val visibility = visibility
            setSuccess()
            setVisibility(visibility)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            val visibility = visibility
            setSuccess()
            setVisibility(visibility)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (isInEditMode) {
            val visibility = visibility
            setSuccess()
            setVisibility(visibility)
        }
    }

    fun setStatus(status: Status) {
        when (status) {
            Status.SUCCESS -> {
                visibility = VISIBLE
                // The marker is set as the background, not as the image source, so it sits behind
                // any image the ImageView also draws.
                setBackgroundResource(R.drawable.ic_success_with_border)
            }
            Status.FAILURE -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_wrong_with_border)
            }
            Status.PROGRESS -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_in_progress_with_border)
            }
            Status.SUCCESS_GLOBAL -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_success)
            }
            Status.FAILURE_GLOBAL -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_wrong)
            }
            Status.NEW -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_new_marker)
            }
            Status.LOCKED -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_lock_with_border)
            }
            // No background is cleared here, so making the view visible again without a new status
            // brings back the previous marker.
            Status.NONE -> {
                visibility = GONE
            }
        }
    }

    fun setSuccess() {
        setStatus(Status.SUCCESS)
    }

    fun setFailure() {
        setStatus(Status.FAILURE)
    }

    fun setInProgress() {
        setStatus(Status.PROGRESS)
    }

    fun setSuccessGlobal() {
        setStatus(Status.SUCCESS_GLOBAL)
    }

    fun setFailureGlobal() {
        setStatus(Status.FAILURE_GLOBAL)
    }

    fun setLocked() {
        setStatus(Status.LOCKED)
    }

    fun clear() {
        setStatus(Status.NONE)
    }

    fun setNew() {
        setStatus(Status.NEW)
    }

    /**
     * NONE is the only value that hides the view.
     */
    enum class Status {
        SUCCESS, FAILURE, PROGRESS, NONE, SUCCESS_GLOBAL, FAILURE_GLOBAL, NEW, LOCKED
    }
}
