/*
 * Shows a status icon as the view's background, one drawable per Status, and makes the view
 * visible whenever a status is set. In layout previews each constructor shows the completed icon
 * but puts the earlier visibility back.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.commonresources.R

class IndicatorComponentView : AppCompatImageView  {
    enum class Status {
        CHECKING,
        COMPLETED,
        FAILED,
        CHANGED
    }

    constructor(context: Context) : super(context) {
        if (isInEditMode) {
            // setCompleted forces VISIBLE, so the visibility from XML is saved and restored to
            // keep the preview faithful.
            val oldVisibility = visibility
            setCompleted()
            visibility = oldVisibility
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            val oldVisibility = visibility
            setCompleted()
            visibility = oldVisibility
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (isInEditMode) {
            val oldVisibility = visibility
            setCompleted()
            visibility = oldVisibility
        }
    }

      /**
       * Every status sets the view VISIBLE; the icon goes to the background, not the image source,
       * so images set on this view draw over it.
       */
      fun setStatus(status: Status) {
        when (status) {
            Status.CHECKING -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_checking)
            }
            Status.COMPLETED -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_completed)
            }
            Status.FAILED -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_failed)
            }
            Status.CHANGED -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_changed)
            }
        }
    }

    fun setCompleted(){
        setStatus(Status.COMPLETED)
    }
}
