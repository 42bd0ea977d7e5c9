package com.elberex.core.animations

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

/**
 * An animation that controls the progress of a progress bar.
 * This animation is related to the [ProgressBar].
 *
 */
class ProgressBarAnimation(
    val progressBar: ProgressBar,
    val from: Float,
    val to: Float
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        super.applyTransformation(interpolatedTime, t)
        // Linear interpolation, e.g. from 20, to 80 at time 0.5 gives 50; toInt then truncates the
        // fraction.
        val value = from + (to - from) * interpolatedTime
        progressBar.progress = value.toInt()
    }

}
