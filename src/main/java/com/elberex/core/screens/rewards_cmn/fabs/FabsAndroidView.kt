/*
 * Shows a transparent menu with award and warn buttons and a close button, and passes every tap to
 * FabsPresenter. bindView sets up all the listeners and starts the entry animations, so the
 * animations play again each time the view is bound.
 */
package com.elberex.core.screens.rewards_cmn.fabs

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabsAndroidView : AndroidView<FabsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_fabs

    override fun isTransparent(): Boolean = true

    private val award: ImageView by bind(R.id.award)

    private val awardLayout: LinearLayout by bind(R.id.award_layout)

    private val warn: ImageView by bind(R.id.warn)

    private val warnLayout: LinearLayout by bind(R.id.warn_layout)

    private val close: FloatingActionButton by bind(R.id.close)

    private val fabsContainer: FrameLayout by bind(R.id.fabs_container)

    override fun bindView(view: View) {
        // The award and warn taps both call back() first and then their own handler, in the same
        // order.
        award.setOnClickListener {
            presenter.back()
            presenter.onAwardClick()
        }
        warn.setOnClickListener {
            presenter.back()
            presenter.onWarnClick()
        }
        close.setOnClickListener {
            presenter.onCloseClick()
        }
        // Tapping outside the buttons closes the menu as well
        fabsContainer.setOnClickListener {
            presenter.onCloseClick()
        }

        // The two row layouts get different animations, while both icons use anim_fab_icon; each
        // call loads a new Animation, so the two icons never share one instance.
        awardLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_assign))
        warnLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_warn))
        award.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_icon))
        warn.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_icon))
    }
}
