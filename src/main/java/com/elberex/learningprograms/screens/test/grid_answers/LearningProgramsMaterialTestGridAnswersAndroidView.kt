package com.elberex.learningprograms.screens.test.grid_answers

import android.view.View
import android.widget.TextView
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.CheckLayout
import com.elberex.core.bind
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import javax.inject.Inject

class LearningProgramsMaterialTestGridAnswersAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<LearningProgramsMaterialTestGridAnswersAndroidView, LearningProgramsMaterialTestGridAnswersPresenter>(imageHelper) {

    private val customCheckLayout: CheckLayout by bind(R.id.custom_check_layout)
    private val titleView: TextView by bind(R.id.title)


    override fun bindView(view: View) {
        super.bindView(view)

        // The try-again button starts hidden; showAgain reveals it, so the presenter decides when
        // another attempt is offered.
        customCheckLayout.prevButton.run {
            onClick {
                presenter.onAgainClick()
            }
            active()
            hide()
            style(R.style.Button)
            text(string(context, R.string.common_try_again_text))
        }

        customCheckLayout.nextButton.run {
            onClick {
                presenter.onEndButtonClick()
            }
            active()
            style(R.style.ButtonOutline)
            text(string(context, R.string.common_exit_button))
        }

        customCheckLayout.finishButton.hide()
        customCheckLayout.setStatus(CheckLayout.Status.None)

        view.findViewById<View>(R.id.certification_layout).setBackground(null)
        // The standard toolbar is hidden and the custom one takes its place, with back leading to
        // the same exit as the exit button.
        view.findViewById<View>(R.id.toolbar).visibility = View.GONE
        view.findViewById<ElberexToolbar>(R.id.custom_toolbar).setNavigationOnClickListener {
            presenter.onEndButtonClick()
        }
        // Calls the base version directly, because this class overrides hideCheckLayout with an
        // empty body and calling it unqualified would hide nothing.
        super.hideCheckLayout()
    }

    override fun getLayoutId(): Int = R.layout.screen_material_test_grid_answers

    /**
     * Tapping a grid cell opens that question by its position; the selection flag is ignored
     * because nothing is being answered here.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        presenter.onQuestionClick(position)
    }

    /**
     * Empty on purpose so base-class calls cannot show the check layout on this results screen;
     * its buttons are driven by showAgain and hideAgain.
     */
    override fun showCheckLayout() {
    }

    override fun hideCheckLayout() {
    }

    override fun isProgressStatusVisible(): Boolean = false

    override fun setTitle(title: String) {
        this.titleView.text = title
    }

    fun showAgain() {
        customCheckLayout.prevButton.show()
        customCheckLayout.prevButton.invalidate()
    }

    fun hideAgain() {
        customCheckLayout.prevButton.hide()
        customCheckLayout.prevButton.invalidate()
    }
}
