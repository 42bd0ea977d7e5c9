/*
 * Android screen that shows a test's answers as a grid by reusing the certification question view,
 * with its check bar turned into two fixed buttons: try again and exit. Button clicks, toolbar
 * navigation and grid taps are all forwarded to the presenter. showAgain and hideAgain are the
 * only switches for the try-again button's visibility.
 */
package com.elberex.attestation.screens.tests.grid_answers

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.CheckLayout
import com.elberex.core.bind
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.image.ImageHelper
import javax.inject.Inject

class TestAnswersGridAndroidView @Inject constructor(imageHelper: ImageHelper)
    : CertificationAndroidView<TestAnswersGridAndroidView, TestAnswersGridPresenter>(imageHelper) {

    private val customCheckLayout: CheckLayout by bind(R.id.custom_check_layout)
    private val titleView: TextView by bind(R.id.title)

    override fun getLayoutId() = R.layout.screen_attestation_final_details

    /**
     * The try-again (prev) button is made active but hidden here, so it stays invisible until
     * showAgain is called; the finish button is hidden and the check status cleared.
     */
    override fun bindView(view: View) {
        super.bindView(view)

        customCheckLayout.prevButton.apply {
            onClick {
                presenter.onAgainClick()
            }
            active()
            hide()
            style(R.style.Button)
            text(context.string(R.string.common_try_again_text))
        }

        customCheckLayout.nextButton.apply {
            onClick {
                presenter.onEndButtonClick()
            }
            active()
            style(R.style.ButtonOutline)
            text(context.string(R.string.common_exit_button))
        }

        customCheckLayout.finishButton.hide()

        customCheckLayout.setStatus(CheckLayout.Status.None)

        view.findViewById<View>(R.id.certification_layout).setBackground(null)

        view.findViewById<View>(R.id.toolbar).setVisibility(View.GONE)

        (view.findViewById(R.id.custom_toolbar) as ElberexToolbar).setNavigationOnClickListener { presenter.onEndButtonClick() }

        // Calls the base implementation directly, because this class's own hideCheckLayout and
        // showCheckLayout overrides do nothing.
        super.hideCheckLayout()
    }

    override fun isProgressStatusVisible(): Boolean = false

    /**
     * Left empty so calls through this view cannot hide or show the check bar after binding.
     */
    override fun hideCheckLayout() {

    }

    override fun showCheckLayout() {

    }

    /**
     * The selected flag is ignored; every tap only reports its grid position to the presenter.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        presenter.onQuestionClick(position)
    }

    override fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * invalidate forces a redraw after the visibility change.
     */
    fun showAgain() {
        customCheckLayout.prevButton.show()
        customCheckLayout.prevButton.invalidate()
    }

    fun hideAgain() {
        customCheckLayout.prevButton.hide()
        customCheckLayout.prevButton.invalidate()
    }

}
