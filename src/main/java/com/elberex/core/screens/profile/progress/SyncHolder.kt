/*
 * Shows a sync button in the profile list: a click reports "sync" to the presenter and spins the
 * image through one full turn over 1.5 seconds. The animation object lives in the holder and is
 * reused across clicks, and each refreshState cancels it, so a spin stops once fresh data is
 * bound.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class SyncHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(
        view,
        presenter
    ) {

    private val syncImage: View = itemView.findViewById(R.id.sync_image)
    /**
     * Null until the first click builds it.
     */
    private var rotation: Animation? = null

    override fun refreshState(actualData: Widget) {
        rotation?.cancel()
    }

    init {
        syncImage.setOnClickListener {
            presenter.onWidgetClick("sync", null, null)
            if(rotation == null) {
                // Pivot at the view's centre, measured on the first click
                rotation = RotateAnimation(
                    0F,
                    360F,
                    it.width / 2F,
                    it.height / 2F
                )
                rotation!!.duration = 1500
            }
            it.startAnimation(rotation)
        }
    }
}
