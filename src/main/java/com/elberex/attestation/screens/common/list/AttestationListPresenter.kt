/*
 * Drives an attestation list screen. Each show or refresh launches a main-dispatcher coroutine
 * that asks the interactor for items and pushes emitted data into the view. After completion it
 * loads the new-item counters on the IO dispatcher and reports them to an optional IsNewListener
 * by home-screen position, then fires IsNewChanged on the app event bus. Clicks on list components
 * are routed by their id and type string to a details screen.
 */
package com.elberex.attestation.screens.common.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.attestation.AttestationHomeScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.IsNewListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class AttestationListPresenter : ListPresenter<AttestationAndroidRouter,
        AttestationListView, AttestationListInteractor, ScreenArguments>(), OnComponentClickListener,
    CoroutineScope {

    private var listener: IsNewListener? = null

    private val eventBus = BaseApp.getApplication().assembly
            .getInstance(AppEventBus::class.java)

    /**
     * The getter builds a fresh Job on every access, so each launch gets its own parent Job rather
     * than one shared by the presenter.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Refreshing on every show keeps items and counters current when the user returns to the
     * screen.
     */
    override fun showed() {
        super.showed()

        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()

        launch(coroutineContext) {
            val emitListener = MainThreadEmitBuilder<List<ComponentData>>()
                    .onSuccess { data, _ ->
                        view.setItems(data)
                    }.onCompleted {
                        val counters = withContext(Dispatchers.IO) {
                            interactor.getIsNewCounters()
                        }

                        // If no listener was set, the counters are still fetched but are neither
                        // reported nor announced on the event bus.
                        listener?.apply {
                            // positions: 0 tests, 1 surveys, 2 competencies
                            isNewChanged(AttestationHomeScreen.testPosition, counters.tests)
                            isNewChanged(AttestationHomeScreen.surveyPosition, counters.interview)
                            isNewChanged(AttestationHomeScreen.competenciesPosition, counters.competencies)

                            eventBus.fireEvent(CoreEvents.IsNewChanged(getModuleConfiguration()?.id))
                        }
                    }
                    .build()

            interactor.getItems(emitListener)
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The id must come from an IdComponent; a missing or mismatched component ends the click
        // without navigation, and the type lookup below follows the same rule.
        val id = item.data.get(IdComponent::class.java)
                ?.let {
                    if (it is IdComponent) {
                        it.id
                    } else {
                        return
                    }
                } ?: return

        val type = item.data.get(TypeStringComponent::class.java)
                ?.let {
                    if (it is TypeStringComponent) {
                        it.type
                    } else {
                        return
                    }
                } ?: return

        // Type strings other than test, competency and survey are ignored.
        when (type) {
            "test" -> router.startTestDetailsScreen(id)
            "competency" -> router.startCompetencyDetailsScreen(id)
            "survey" -> router.startInterviewDetailsScreen(id)
        }
    }

    fun setIsNewListener(listener: IsNewListener) {
        this.listener = listener
    }

}
