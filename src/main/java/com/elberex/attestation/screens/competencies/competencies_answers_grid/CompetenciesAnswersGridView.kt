/*
 * Turns a certification question screen into an answers grid with a title, an exit button and a
 * "try again" button that starts hidden. bindView sets up the inherited check layout: "try again"
 * calls presenter.onAgainClick, while the exit button and the toolbar close icon both call
 * onEndButtonClick. It also hides the base screen's toolbar, background and check layout. Tapping
 * an answer passes only its position to the presenter, which later calls showAgain, hideAgain or
 * showNoNetworkToast.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.CheckLayout
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.image.ImageHelper

class CompetenciesAnswersGridView : CertificationAndroidView<CompetenciesAnswersGridView, CompetenciesAnswersGridPresenter>(
    BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)
) {

    private val customCheckLayout by bind<CheckLayout>(R.id.custom_check_layout)
    private val titleView by bind<TextView>(R.id.title)

    override fun getLayoutId(): Int {
        return R.layout.screen_attestation_final_details
    }

    override fun bindView(view: View) {
        super.bindView(view)

        // prev button
        customCheckLayout.prevButton.apply {
            onClick { presenter.onAgainClick() }
            active()
            // Starts hidden and appears only after the presenter calls showAgain.
            hide()
            style(R.style.Button)
            text(context.string(R.string.common_try_again_text))
        }

        // next button
        customCheckLayout.nextButton.apply {
            // The exit button and the toolbar close icon go to the same presenter handler.
            onClick { presenter.onEndButtonClick() }
            active()
            style(R.style.ButtonOutline)
            text(context.string(R.string.common_exit_button))
        }

        // finish button
        customCheckLayout.finishButton.hide()

        // check layout status
        customCheckLayout.setStatus(CheckLayout.Status.None)

        // question background
        view.findViewById<View>(R.id.certification_layout).background = null

        // hide CertificationAndroidView toolbar
        view.findViewById<View>(R.id.toolbar).visibility = View.GONE

        // on close click
        view.findViewById<ElberexToolbar>(R.id.custom_toolbar).setNavigationOnClickListener { presenter.onEndButtonClick() }

        // hide CertificationAndroidView check layout
        super.hideCheckLayout()
    }

    /**
     * The item and its selected flag are ignored, so the presenter gets only the position.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        presenter.onQuestionClick(position)
    }

    override fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * Both overrides do nothing, so calls from the base class cannot change the layout set up
     * here. bindView calls the super version once to hide the base layout.
     */
    override fun hideCheckLayout() {
        // no-ops
    }

    override fun showCheckLayout() {
        // no-ops
    }

    override fun isProgressStatusVisible(): Boolean {
        return false
    }

    fun showAgain() {
        customCheckLayout.prevButton.apply {
            show()
            invalidate()
        }
    }

    fun hideAgain() {
        customCheckLayout.prevButton.apply {
            hide()
            invalidate()
        }
    }

    fun showNoNetworkToast() {
        // The message string comes from the core module's resources, not this module's.
        Notifier.notify(root, com.elberex.core.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
