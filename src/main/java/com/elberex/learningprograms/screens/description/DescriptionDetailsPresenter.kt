/*
 * Turns the component data carried in the screen arguments into show and hide calls on the
 * description sheet, and handles the two review links. When arguments arrive and the view is
 * already constructed, setupView reads the header components first: description, necessity,
 * points, offline marker and tags. It then reads the rating components to decide whether the
 * reviews row shows a count, a change-mark link or nothing. The view sends taps back to
 * onChangeMarkClick and onReviewsClick. Each checks connectivity through the interactor before
 * asking the router to open another screen, and shows a no-internet warning when offline.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class DescriptionDetailsPresenter @Inject constructor(
        val stringProvider: LearningProgramStringProvider
) : Presenter<LearningProgramsRouter, DescriptionDetailsView, DescriptionDetailsInteractor, DescriptionDetailsArguments>(), ChipListener {
    private var rating: Float = 0f

    override fun setArguments(arguments: DescriptionDetailsArguments?) {
        super.setArguments(arguments)
        // If arguments arrive before the view is constructed, this call draws nothing; it only
        // stores them through super.
        if (arguments != null && view.isConstructed) {
            setupView(arguments.header,
                    arguments.programProgressComponent,
                    arguments.ratingComponent)
        }
    }

    /**
     * Any of the three may be null. A null header skips the header section, and a null or
     * feedback-less rating component skips the reviews section, so those widgets are left as they
     * were.
     */
    private fun setupView(headerComponent: ComponentData?,
                  programProgressComponent: ComponentData?,
                  ratingComponent: ComponentData?) {
        if (headerComponent != null) {
            view.setTitleHeader()
            val descriptionComponent = headerComponent.data[DescriptionComponent::class.java] as? DescriptionComponent
            if (descriptionComponent != null) {
                    // A description component whose text is null still shows the container, with
                    // an empty string.
                    view.showDescription(descriptionComponent.description ?: "")
            } else {
                view.hideDescription()
            }

            // Only whether a component of that type is stored under its class key matters here,
            // not its fields.
            if (headerComponent.data[IsNecessarilyComponent::class.java] is IsNecessarilyComponent) {
                view.showNecessarity()
            }
            // The points line needs both the in-rating marker and a progress component. For
            // example, maxPoints 0 or a missing PointsFromMaxPointsComponent shows nothing, while
            // maxPoints 50 shows the text built from 50.
            if (headerComponent.data[InRatingComponent::class.java] is InRatingComponent &&
                programProgressComponent != null) {
                (programProgressComponent.data[PointsFromMaxPointsComponent::class.java] as? PointsFromMaxPointsComponent)
                        ?.maxPoints
                        ?.let { pointsCount ->
                            if (pointsCount > 0) {
                                view.showMayEarnPoints(stringProvider.getCanEarnPointsText(pointsCount))
                            }
                        }
            }
            if (headerComponent.data[IsOfflineComponent::class.java] is IsOfflineComponent) {
                view.showOffline()
            }
            (headerComponent.data[TagListComponent::class.java] as? TagListComponent)?.let {
                // Tags whose TagComponent is missing, or whose title is null or empty, are dropped
                // before they reach the adapter.
                view.showTags(it.tags.filter { !(it.data[TagComponent::class.java] as? TagComponent)?.tagTitle.isNullOrEmpty() })
            }
        }
        if (ratingComponent != null && ratingComponent.contains(IsFeedbackAvailableComponent)) {
            // Falls back to 0 when no ReviewCountComponent is stored.
            val reviewsCount = (ratingComponent.data[ReviewCountComponent::class.java] as? ReviewCountComponent)?.count ?: 0
            (ratingComponent.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.let {
                view.showAwerageScore(it.scoreText)
                // With enough marks and watching unavailable, a user without a mark sees a count
                // that cannot be tapped, and a user with a mark sees the change link. With
                // watching available, the count can always be tapped. With too few marks, only the
                // user's own mark brings up the change link; otherwise the reviews row is hidden.
                if (it.isMarksEnoughForView) {
                    if (!ratingComponent.contains(IsFeedbackWatchAvailableComponent)) {
                        if (!it.isScoreMarked) {
                            view.showReviewsCount(reviewsCount)
                            view.disableReviewsField()
                        } else {
                            view.setChangeMark()
                        }
                    } else {
                        view.showReviewsCount(reviewsCount)
                        view.enableReviewsField()
                    }
                } else {
                    if (it.isScoreMarked) {
                        view.setChangeMark()
                    } else {
                        view.hideReviewsCount()
                    }
                }
                // Apart from the branches above, the user's own mark also switches the score icon.
                if (it.isScoreMarked) {
                    view.setUserHasReview()
                }
            }
        }
    }

    fun onChangeMarkClick() {
        // Editing needs a connection. Offline, the user gets the warning instead of the edit
        // screen.
        if (interactor.isOnline()) {
            router.startEditRatingScreen(rating, arguments.programId, true)
        } else {
            view.showNoInternetWarning()
        }
    }

    fun onReviewsClick() {
        if (interactor.isOnline()) {
            // Passes the program id and the passed and feedback flags from the arguments straight
            // to the reviews screen.
            router.startAssessmentsAndReviewsScreen(arguments.programId, arguments.isPassedProgram, arguments.isFeedbackAvailable)
        } else {
            view.showNoInternetWarning()
        }
    }

    override fun onTagClick(tagData: ComponentData) {

    }

}
