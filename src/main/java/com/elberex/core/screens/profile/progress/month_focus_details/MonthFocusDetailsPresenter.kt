/*
 * Loads the month focus widget when the view is created and again on each swipe refresh, showing
 * progress while the request runs. The presenter is also the adapter's click listener, so taps
 * come back here and are routed by the item's type string.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.repository.runCoroutine
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

/**
 * Lists every item of the dashboard's month focus widget and opens the tapped one as the dashboard
 * does, through the router when it is a MonthFocusItemRouter.
 */
class MonthFocusDetailsPresenter @Inject constructor() :
    ListPresenter<BaseRouter, MonthFocusDetailsView, MonthFocusDetailsInteractor, MonthFocusDetailsScreenArguments>(),
    OnComponentClickListener {

    override fun viewCreated() {
        super.viewCreated()
        load()
    }

    override fun onRefresh() {
        load()
    }

    private fun load() {
        // The interactor's pair is split into the widget title and the mapped items.
        runCoroutine<Pair<String?, List<ComponentData>>> {
            execute { interactor.getMonthFocus() }
            // Progress is shown at start, and both success and error take it away.
            onStart { view.fadeInProgress() }
            onSuccess { (title, items), _ ->
                view.fadeOutProgress()
                // A null title, as when the dashboard has no month focus widget, leaves the
                // current title; the item list is then empty.
                title?.let { view.title = it }
                view.setItems(items)
            }
            onError {
                view.fadeOutProgress()
                // The list is emptied, so a failed refresh does not leave the previous items on
                // screen.
                view.setItems(emptyList())
                view.showConnectionError()
                it.printStackTrace()
            }
        }
    }

    /**
     * Items missing a type, id or module open nothing. The new mark is dropped before opening, so
     * the list shows the item as seen on return.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Each lookup leaves the method when its component is absent or of another class, before
        // the item's new mark is touched.
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: return
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val moduleId = (item.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId ?: return
        // The new mark is removed from the item itself, and only that row is redrawn.
        item -= IsNewComponent
        view.refreshItem(item)
        // With any other router, the item is still marked as seen but nothing opens.
        val itemRouter = router as? MonthFocusItemRouter ?: return
        // Tests and surveys open in the evaluations module, whatever module the item names.
        val evaluationsId = interactor.configurationManager.getSupportModuleConfiguration("evaluations")?.id
        // Unknown types open nothing. Tests and surveys are skipped when the configuration has no
        // evaluations module.
        when (type) {
            "learning_program" -> itemRouter.startLearningProgramScreen(moduleId, id)
            "test" -> evaluationsId?.let { itemRouter.startTestScreen(it, id) }
            "interview" -> evaluationsId?.let { itemRouter.startSurveyScreen(it, id) }
            "discover" -> itemRouter.startDiscoverScreen(moduleId, id)
            "info" -> {
                val link = item.data[LinkUseTokenComponent::class.java] as? LinkUseTokenComponent
                // An info item with a link waits for the interactor to build the url, adding the
                // token when useTokenIntegration is set, and then opens it. A failure shows the
                // connection error.
                if (link != null) {
                    runCoroutine<String> {
                        execute { interactor.generateLink(link.url, link.useTokenIntegration) }
                        onSuccess { url, _ -> router.openLink(url) }
                        onError { view.showConnectionError() }
                    }
                } else {
                    // With no link, the info item needs a parent id, passed on as the category;
                    // without one it opens nothing.
                    val parentId = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: return
                    itemRouter.startInfoMaterialScreen(moduleId, parentId, id)
                }
            }
        }
    }
}
