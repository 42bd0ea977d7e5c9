/*
 * Runs the answer details pager. On view creation it loads the answers for the survey, user and
 * manager in the arguments, with progress shown around the load and errors shown by code. It then
 * hands the pages to the view at the selected index. Page changes keep currentPosition and arrow
 * visibility in step.
 */
package com.elberex.myteam.screens.answers_survey_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.answers_survey.getErrorCode
import com.elberex.screens.types.base.presenter.Presenter

class SurveyAnswersDetailsPresenter : Presenter<MyTeamAndroidRouter, SurveyAnswersDetailsView, SurveyAnswersDetailsInteractor, SurveyAnswerDetailsArg>(){

    /**
     * Set only when loading succeeds. Until then it stays 0, so onPageSelected falls into the
     * position-based branches.
     */
    var questionSize: Int = 0
    private var currentPosition: Int = 0

    override fun viewCreated() {
        super.viewCreated()
        // Seeded from the arguments so that arrow clicks before any page callback scroll from the
        // initially selected page.
        currentPosition = arguments.selected
        runCoroutine<List<List<ComponentData>>> {
            execute {
                interactor.getAnswers(arguments.materialId, arguments.userId, arguments.managerId)
            }
            onStart {
                view.fadeInProgress()
            }
            onCompleted {
                view.fadeOutProgress()
            }
            onError { throwable ->
                view.showErrorByCode(throwable.getErrorCode())
            }
            onSuccess { questions, _ ->
                questionSize = questions.size
                view.showQuestions(questions, arguments.selected)
            }
        }
    }


    fun onBackPressed() {
        router.back()
    }

    /**
     * Scrolls one page from the last page reported by onPageSelected; the target is not clamped
     * here.
     */
    fun onLeftClick() {
        view.scrollTo(currentPosition - 1)
    }

    fun onRightClick() {
        view.scrollTo(currentPosition + 1)
    }


    fun onPageSelected(position: Int) {
        currentPosition = position
        view.selectIndicators(position)
        // Order matters: with one question, position 0 is also the last, so that case is checked
        // first to hide both arrows. With 3 questions, position 2 hides the right arrow and shows
        // the left one.
        when {
            questionSize == 1 -> {
                view.hideLeftArrow()
                view.hideRightArrow()
            }
            position == 0 -> {
                view.hideLeftArrow()
                view.showRightArrow()
            }
            position == questionSize - 1 -> {
                view.hideRightArrow()
                view.showLeftArrow()
            }
            else -> {
                view.showLeftArrow()
                view.showRightArrow()
            }
        }
    }

    fun onImageClick(image: Image) {
        view.showImage(image)
    }

    fun onCloseImageClick() {
        view.hideImageLayout()
    }

}
