/*
 * Presenter for a screen that shows a user's answers to the questions of one material. When the
 * view is created, it hides the placeholder and, if online, asks the interactor for questions by
 * material type, material id, user id and manager id. It then looks up each typed component in the
 * result map and passes the ones it finds to the matching view setter. When a component is
 * missing, its setter is not called. When offline or on error, it hides the reward button and
 * shows an error toast.
 */
package com.elberex.myteam.screens.answers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter

class AnswersPresenter : ListPresenter<MyTeamAndroidRouter, AnswersView, AnswersInteractor, AnswersArgument>() {

    override fun viewCreated() {
        super.viewCreated()
        view.hidePlaceholder()
        loadAnswers()
    }

    private fun loadAnswers() {
        // Without arguments there is nothing to request, so an empty list is shown and no call is
        // made.
        val arguments = arguments ?: run {
            view.hidePlaceholder()
            view.setItems(listOf())
            return
        }
        if (interactor.isOnline()) {
            val materialId = arguments.materialId
            val materialType = arguments.materialType

            runCoroutine<ComponentData> {
                execute {
                    interactor.getQuestions(materialType, materialId, arguments.userId, arguments.managerId)
                }
                onCompleted {
                    view.hidePlaceholder()
                }
                onSuccess { result, _ ->
                    val titleComponent = result.data[TitleComponent::class.java] as? TitleComponent
                    titleComponent?.let {
                        it.title?.let {
                            title -> view.setMaterialName(title)
                        }
                    }

                    val attempts = result.data[AttemptsComponent::class.java] as? AttemptsComponent
                    attempts?.let { view.setAttempts(it.attempt, it.attemptsCount) }

                    val progress =  result.data[ProgressComponent::class.java] as? ProgressComponent
                    // The progress count is converted with toInt before it is shown as a
                    // percentage.
                    progress?.let { view.setPercentPassed(it.count.toInt()) }

                    val status =  result.data[StatusComponent::class.java] as? StatusComponent
                    status?.also {
                        // The material counts as passed if any status is SUCCESS. For example,
                        // [other, SUCCESS] gives passed, and an empty list gives failed.
                        if (it.statusMaterials.any { material -> material == StatusMaterial.SUCCESS }) {
                            view.setPassed()
                        } else {
                            view.setFailed()
                        }
                    }

                    val imageComponent =  result.data[ImageComponent::class.java] as? ImageComponent
                    // The error placeholder is used only when no image component came back.
                    if (imageComponent != null) {
                        view.setImage(imageComponent.image)
                    } else {
                        val imageError =  result.data[ImageErrorComponent::class.java] as? ImageErrorComponent
                        imageError?.let { view.setImagePlaceholder(it.drawableRes) }
                    }

                    val date =  result.data[StringDateComponent::class.java] as? StringDateComponent
                    date?.let { view.setLastActive(it.date) }

                    val listComponent =  result.data[ListComponent::class.java] as? ListComponent
                    // Items are regrouped by interactor.splitByStatus before the view receives
                    // them.
                    listComponent?.let { view.setItems(interactor.splitByStatus(it.items)) }

                    // Reward button visibility depends only on the interactor, not on any
                    // component in the result.
                    if (interactor.isAchievementsAvailable()) {
                        view.showRewardButton()
                    } else {
                        view.hideRewardButton()
                    }

                    val categoryTitle =  result.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent
                    categoryTitle?.let { view.setTitle(it.title)}
                }
                onError {
                    view.hideRewardButton()
                    view.showErrorToast()
                }
            }

        } else {
            // No request is made while offline.
            view.hideRewardButton()
            view.showErrorToast()
        }
    }

    fun onFabClick() {
        if (interactor.isOnline()) {
            // This needs non-null arguments and reuses the same user and manager ids that were
            // used for loading.
            router.startFabsScreen(arguments!!.userId, arguments!!.managerId)
        } else view.showErrorToast()
    }
}
