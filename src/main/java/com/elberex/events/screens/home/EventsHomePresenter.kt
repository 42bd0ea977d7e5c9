/*
 * Builds the tabs of the events home pager and sends incoming arguments to them. updateTabsScreens
 * asks the interactor on the IO dispatcher whether plans exist, builds either the events tab alone
 * or the events and plans tabs, and passes them to the view. It copies each previous tab's state
 * into the new tab at the same index. Arguments that arrive before any tabs exist wait in
 * delayArguments and are applied once tabs are set. While shown, it listens on the app event bus
 * to refresh the new-item badges.
 */
package com.elberex.events.screens.home

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.events.EventsRouter
import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.EventsScreen
import com.elberex.events.screens.planing.PlansScreen
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventsHomePresenter @Inject constructor(
        private val appEventBus: AppEventBus,
        @param:IsTablet
        private val isTablet: Boolean
) : Presenter<EventsRouter, EventsHomeView, EventsHomeInteractor, ScreenArguments>(), AppEventListener, CoroutineScope {

    /**
     * Launched blocks run on the main dispatcher, so they can touch the view directly, and
     * interactor queries switch to Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Holds arguments that arrive while hasScreens is false. The next tab rebuild applies them,
     * and applyArguments clears them only for TabEventsArguments or EventDetailsArguments; any
     * other type stays stored.
     */
    private var delayArguments: ScreenArguments? = null
    /**
     * Last result of interactor.isHasPlans, which decides whether the plans tab is built.
     */
    private var hasPlans = false
    /**
     * Becomes true after the first non-empty setScreens; until then setArguments stores arguments
     * instead of applying them.
     */
    private var hasScreens = false
    /**
     * Presenters of the current tabs that implement EventsClickListener, in tab order, so their
     * state can be copied into the next set of tabs.
     */
    private val eventListeners = mutableListOf<EventsClickListener>()

    fun onPageSelected(position: Int) {
        launch {
            val hasPlans = withContext(Dispatchers.IO) {
                interactor.isHasPlans()
            }
            // Rebuilds only when plans appeared or disappeared since the last check, for example
            // false to true adds the plans tab. The position is recorded either way.
            if (hasPlans != this@EventsHomePresenter.hasPlans) {
                this@EventsHomePresenter.hasPlans = hasPlans
                updateTabsScreens()
            }
            (screen as EventsHomeScreen).setPageSelected(position)
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        updateTabsScreens()
    }

    override fun showed() {
        super.showed()
        // Registered only while shown; hided removes it, so the two calls must stay paired.
        appEventBus.addListener(this)
    }

    override fun hided() {
        super.hided()
        appEventBus.removeListener(this)
    }


    override fun onEvent(event: AppEvent) {
        // Handles only IsNewChanged events for this module's id. Counts go to tab index 0 (events)
        // and 1 (plans).
        if (event is CoreEvents.IsNewChanged && event.moduleId == getModuleConfiguration().id) {
            if (screen is InfinityPagerAndroidScreen<*, *, *, *, *>) {
                view.changeIsNew(
                    EventsHomeScreen.eventsScreen,
                    interactor.newEventsCount()
                )
                view.changeIsNew(
                    EventsHomeScreen.plansScreen,
                    interactor.newPlansCount()
                )
            }
        }
    }

    /**
     * Tab order is always events first, then plans when plans exist, matching the index constants
     * on EventsHomeScreen.
     */
    fun updateTabsScreens() {
        launch {
            // The progress indicator stays visible across the IO query and the rebuild, and
            // fadeOutProgress at the end hides it.
            view.fadeInProgress()
            val screens = mutableListOf<Screen<*, *, *, *, *>>()
            val module = (screen as EventsHomeScreen).module
            hasPlans = withContext(Dispatchers.IO) {
                interactor.isHasPlans()
            }
            if (hasPlans) {
                screens.add(module.assembleScreenUnsafe(EventsScreen::class.java))
                screens.add(module.assembleScreenUnsafe(PlansScreen::class.java))
            } else {
                screens.add(module.assembleScreenUnsafe(EventsScreen::class.java))
            }
            // carry the previous tabs' states over to the newly assembled screens
            eventListeners.forEachIndexed { index, eventsClickListener ->
                eventsClickListener.state?.let { eventState ->
                    val presenter = screens[index].presenter as? EventsClickListener
                    // Copies state by position: the old listener at index i feeds the new tab at
                    // index i.
                    presenter?.state = eventState
                }
            }
            // The view must register the new tabs before delayed arguments are applied, because
            // applyArguments looks up tabs by name through the view.
            view.setScreens(screens)
            hasScreens = screens.isNotEmpty()
            delayArguments?.let { applyArguments(it) }
            // The listener list is replaced only after states are copied, so the next rebuild
            // copies from these tabs.
            eventListeners.clear()
            eventListeners.addAll(screens.mapNotNull { (it.presenter as? EventsClickListener) })
            view.fadeOutProgress()
        }
    }

    private fun applyArguments(arguments: ScreenArguments) {
        when (arguments) {
            is TabEventsArguments -> {
                view.showTabByString(arguments.tab)
                // On tablets the deeplink in the arguments is also handed to the named tab's own
                // screen.
                if (isTablet) {
                    view.setArgumentsToScreen(arguments)
                }
                delayArguments = null
            }
            is EventDetailsArguments -> {
                // Detail arguments go to whichever page is currently shown.
                view.setArgumentsToCurrentScreen(arguments)
                delayArguments = null
            }
        }
    }

    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        // Arguments are applied at once only when tabs exist; otherwise the latest ones overwrite
        // delayArguments.
        if (hasScreens) {
            arguments?.let { applyArguments(it) }
        } else {
            delayArguments = arguments
        }
    }

    override fun setResultArguments(resultArguments: ResultScreenArguments?) {
        super.setResultArguments(resultArguments)
        // Results go on to the screen of the current page.
        view.setResultArgumentsToScreen(resultArguments)

    }

}
