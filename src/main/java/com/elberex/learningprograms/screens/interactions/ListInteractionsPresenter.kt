/*
 * Loads the interaction list for a material and program when the screen is shown, and turns taps
 * on list items into navigation. showed starts a coroutine on the main dispatcher that fetches the
 * list from the interactor and hands it to the view. onComponentClick reads the tapped item's
 * lock, type and id components to decide between a dialog and a route.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ListInteractionsPresenter : Presenter<LearningProgramsRouter, ListInteractionsAndroidView,
        ListInteractionsInteractor, ListInteractionsScreenArguments>(), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        launch {
            view.setData(interactor.getInteractions(arguments.materialId, arguments.programId))
        }
    }

    fun onComponentClick(item: ComponentData) {
        // A locked item only shows the dialog and never navigates, whatever its type.
        if (item.contains(IsLockComponent)) {
            view.showInteractionIsLockedDialog()
        } else {
            item[TypeStringComponent::class.java]?.let { type ->
                item[IdComponent::class.java]?.let {
                    val id = it.id
                    // "mcq" and "select_image" both open the MCQ screen with fromMenu set to true.
                    // An unknown type, or a missing type or id component, does nothing.
                    when (type.type) {
                        "mcq", "select_image" -> router.startMaterialInteractionMcq(arguments.materialId, id, true)
                        "dnd" -> router.startMaterialInteractionDnd(arguments.materialId, id, true)
                        "video" -> router.startMaterialInteractionVideo(arguments.materialId, id)
                    }
                }
            }
        }
    }
}
