/*
 * Drives the test answers screen. Each time the screen is shown or refreshed, it loads the
 * material through the interactor on the IO dispatcher, converts it into header and question
 * components, and pushes them to the view. setData reads the header components back out of the
 * ComponentData by their class and maps each one to a specific view call. Coroutines run in the
 * presenter's own scope on the main dispatcher with a SupervisorJob. destroy cancels that scope,
 * so loads still in flight end with the screen. Both loading and opening the reward screen check
 * connectivity first.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramTestAnswersPresenter @Inject constructor(
        @param:IsTablet val isTablet: Boolean
) :
    Presenter<MyTeamAndroidRouter, ProgramTestAnswersView, ProgramTestAnswersInteractor, ProgramTestAnswersArg>(),
    OnComponentClickListener,
    CoroutineScope {

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    fun onRefreshClick() {
        getData()
    }

    /**
     * Data is fetched on every showed call, not just once, so returning to the screen refetches
     * it.
     */
    override fun showed() {
        getData()
        super.showed()
    }

    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }

    /**
     * When offline, only the toast is shown and no request is made. When online, the progress
     * indicator fades in before the request and fades out after both success and a caught failure,
     * because fadeOutProgress sits outside the inner try. Any exception from the request or from
     * the mapping is reported as the no-network toast.
     */
    private fun getData() {
        if (interactor.isOnline()) {
            try {
                launch {
                    view.fadeInProgress()
                    try {
                        // Only the API call moves to the IO dispatcher. The mapping and all view
                        // calls resume on Main.
                        val response = withContext(Dispatchers.IO) {
                            interactor.getData(
                                arguments.userId,
                                arguments.programId,
                                arguments.materialId,
                                arguments.managerId
                            )
                        }
                        // A null success payload leaves the current content unchanged, but the FAB
                        // visibility below is still updated.
                        response.success?.let {
                            view.setTitle(arguments.userName)
                            val componentHeaderData = interactor.getHeaderDataComponent(it)
                            val componentQuestions = interactor.getQuestionsComponent(it)
                            setData(componentHeaderData, componentQuestions)
                        }
                        if (interactor.canAssignReward()) {
                            view.showFab()
                        } else {
                            view.hideFab()
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        view.showNoNetworkToast()
                    }
                    view.fadeOutProgress()
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    fun setData(header: ComponentData?, questions: List<ComponentData>?) {
        header?.let { headerData ->
            val title = (headerData.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
            view.setTitleHeader(title)
            val dateAttempt = (headerData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            if (!dateAttempt.isNullOrEmpty()) {
                view.showDate(dateAttempt)
            }
            (headerData.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
                // count is truncated to an int and given a literal percent sign, so 87.6f is shown
                // as "87%".
                val formattedPercent = String.format("%d%%", it.count.toInt())
                view.showProgress(formattedPercent)
            }
            (headerData.data[StatusComponent::class.java] as? StatusComponent)?.let {
                // Only the first status is checked. Anything other than FAILURE, including no
                // status at all, gets the success style.
                val material = it.statusMaterials.firstOrNull()
                if (material == StatusMaterial.FAILURE) {
                    view.showProgressFailed()
                } else {
                    view.showProgressSuccess()
                }
            }
            (headerData.data[AttemptsComponent::class.java] as? AttemptsComponent)?.let {
                val attempts = stringProvider.getAttempts(it.attempt, it.attemptsCount)
                val attemptsText = stringProvider.getAttemptsText(it.attempt)
                view.setAttempts(attempts, attemptsText)
            }
            // A non-empty time is shown as the timer. Otherwise the program image from the
            // arguments is shown in its place, so materials without a test time show the image.
            var time = (headerData.data[TimeComponent::class.java] as? TimeComponent)?.time ?: ""
            if (time.isNotEmpty()) {
                view.setTime(time)
            } else {
                view.setImage(arguments.programImage)
            }
        }
        questions?.let {
            view.setData(questions)
        }
    }

    fun onAssignRewardClick() {
        if (interactor.isOnline()) {
            // The rewards screen receives only the user and manager ids from the screen arguments.
            router.startFabsScreen(arguments.userId, arguments.managerId)
        } else {
            view.showNoNetworkToast()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
    }
}
