/*
 * Drives the contents screen: once the view is created, it asks the interactor for the sections
 * and handles the result on the main thread. It shows a progress indicator, fills in the title,
 * the progress and the page list, expands the screen, and then hides the indicator. A row click
 * either reports a locked page or sends an analytics event and returns the chosen page to the
 * previous screen.
 */
package com.elberex.learningprograms.screens.longread_contents

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.types.base.presenter.Presenter

class LongreadContentsPresenter : Presenter<LearningProgramsRouter, LongreadContentsView, LongreadContentsInteractor, LongreadContentsArguments>(), OnComponentClickListener {

    val analyticService = BaseApp.getApplication()
            .assembly
            .getInstance(LearningProgramsAnalyitcService::class.java)

    override fun viewCreated() {
        interactor.getSections(arguments.id, arguments.currentUuid, MainThreadEmitBuilder<ComponentData>()
                .onStart {
                    view.fadeInProgress()
                }
                .onSuccess { data, _ ->
                    data.data[TitleComponent::class.java]?.let {
                        // This top-level title is the material name; page titles sit inside the
                        // list items.
                        if (it is TitleComponent) {
                            view.setContentsTitle(it.title)
                        }
                    }

                    data.data[ProgressComponent::class.java]?.let {
                        if (it is ProgressComponent) {
                            // The count is a percent out of 100, so one truncated integer feeds
                            // both the bar and the label; for example, 57.9 becomes 57.
                            view.setProgress(it.count.toInt())
                            view.setPercent(it.count.toInt())
                        }
                    }

                    (data.data[ListComponent::class.java] as? ListComponent)?.let { listComponent ->
                        view.setItems(listComponent.items)
                    }
                    // Runs on every successful result, even when no material was found and nothing
                    // above was set.
                    view.expandScreen()
                }
                .onCompleted {
                    view.fadeOutProgress()
                }
                .build())
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (item.contains(IsLockComponent)) {
            view.showUnavailableSection()
        } else {
            analyticService.sendLongreadChangePageEvent()
            // A missing uuid falls back to an empty string and a missing position falls back to 0,
            // so the caller always gets a result.
            router.backWithResult(
                    LongreadContentsResultArgument(
                    (item.data[UuidComponent::class.java] as? UuidComponent)?.uuid ?: "",
                    (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position ?: 0
            ))
        }
    }
}
