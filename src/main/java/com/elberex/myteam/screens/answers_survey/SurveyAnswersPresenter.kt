/*
 * Builds the survey-answers screen: a header describing the material, then a list of one user's
 * answers, with progress shown while loading. refresh clears the view and shows the header first.
 * It then starts a coroutine that fetches answers by material, user and manager ids. Code 5410,
 * whether thrown or carried in the response, shows a single empty row; other errors show the error
 * view; a successful response is converted by the interactor into list rows. Navigation handlers
 * first check the interactor's online flag.
 */
package com.elberex.myteam.screens.answers_survey

import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.services.time.TimeHandler
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class SurveyAnswersPresenter @Inject constructor(
        @IsTablet private val isTablet: Boolean,
        private val timeHandler: TimeHandler,
        private val errorDescProvider: ErrorDescProvider): ListPresenter<MyTeamAndroidRouter, SurveyAnswersView, SurveyAnswersInteractor, SurveyAnswerArg>() {

    /**
     * The old arguments are captured before super replaces them. On tablets the screen reloads
     * only when there were earlier arguments, the new ones differ by equality, and the view is
     * already constructed. The first assignment is left to viewCreated.
     */
    override fun setArguments(arguments: SurveyAnswerArg?) {
        val previous = this.arguments
        super.setArguments(arguments)
        if(isTablet) {
            if(previous != null) {
                if(previous != arguments) {
                    if(view.isConstructed()) {
                        view.fadeInProgress()
                        refresh()
                    }
                }
            }
        }
    }

    /**
     * The reward action's visibility depends only on interactor.canReward for the current
     * managerId.
     */
    override fun viewCreated() {
        super.viewCreated()
        refresh()
        if(interactor.canReward(arguments.managerId)) {
            view.showRewardAction()
        } else {
            view.hideRewardAction()
        }
    }

    private fun refresh() {
        view.clearView()
        val componentData = ComponentData()
        componentData += ImageErrorDescComponent(errorDescProvider.getSurveyErrorDesc(MaterialStatus.NOT_PASSED_YET))
        componentData += TitleComponent(arguments.materialName)
        // A date of zero or below is treated as absent, so no date row is added.
        if(arguments.date > 0) {
            componentData += StringDateComponent(timeHandler.getFormattedDate(arguments.date))
        }
        componentData += IsHeaderComponent
        view.showHeader(componentData)

        // This one-item list with EmptyComponent is the only content shown for code 5410.
        val error = ComponentData()
        error += EmptyComponent

        runCoroutine<AnswersResponse> {
            execute {
                interactor.getAnswers(arguments.materialId, arguments.userId, arguments.managerId)
            }
            onStart {
                view.fadeInProgress()
            }
            onCompleted {
                view.fadeOutProgress()
            }
            onError {
                it.printStackTrace()
                // 5410: no answers available, show the empty state
                when(it.getErrorCode()) {
                    5410 -> {
                        view.showAnswers(mutableListOf(error))
                    }
                    else -> {
                        view.showErrorCode()
                    }
                }
                // Runs after either branch, so the list container becomes visible whichever state
                // was rendered.
                view.showList()
            }
            onSuccess { it, _ ->
                if(it.isError()) {
                    when(it.error.code) {
                        5410 -> {
                            view.showAnswers(mutableListOf(error))
                        }
                        else -> {
                            view.showErrorCode()
                        }
                    }
                    view.showList()
                } else {
                    view.showList()
                    view.hideEmptyView()
                    val data = it.success
                    view.showAnswers(interactor.convert(data))
                }
            }
        }
    }

    /**
     * The title is reapplied every time the screen is shown.
     */
    override fun showed() {
        super.showed()
        view.setTitle(arguments.title)
    }

    /**
     * The list position is shifted down by one before navigating, so tapping position 3 opens
     * question index 2.
     */
    fun onQuestionClick(position: Int) {
        if(interactor.isOnline) {
            router.startSurveyQuestionDetailsScreen(
                    arguments.materialId,
                    arguments.userId,
                    arguments.managerId,
                    position - 1)
        } else {
            view.showConnectionError()
        }
    }

    /**
     * Opens the screen for this user and manager only when online; otherwise it shows the same
     * connection error as question clicks.
     */
    fun onFabClick() {
        if(interactor.isOnline) {
            router.startFabsScreen(arguments.userId, arguments.managerId)
        } else {
            view.showConnectionError()
        }
    }

}
