/*
 * Wires a drawer layout's menu list, user header, sync widget and edge shadows to app services.
 * The module list is built on the IO dispatcher, then handed to the adapter on the main thread.
 * Clicks from the adapter, the header and the sync button all go through onComponentClick, which
 * either opens a link or replaces the current module and closes the drawer. Sync callbacks add or
 * remove HasStatisticComponent on syncItem, and that marker alone decides whether the sync widget
 * shows. App events refresh one item's new count, the header, or the whole list, and the selected
 * module is highlighted whenever the drawer starts moving.
 */
package com.elberex.view.menu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.gone
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.navigation.menu.IsNewMenuProvider
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.CoreAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.core.view.adapters.drawermenu.DrawerMenuAdapter
import com.elberex.core.visible
import com.elberex.modules.ModuleManager
import com.elberex.screens.android.view.ToolbarController
import com.elberex.view.SyncClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The DrawerLayout must already contain the views looked up in init; new_sections, menu, header
 * and drawer_background are used without null checks.
 */
class DrawerMenuController(
        private val view: DrawerLayout,
        private val moduleManager: ModuleManager
) : OnComponentClickListener, SyncClickListener, CoroutineScope, FullSyncListener, AppEventListener {

    /**
     * The adapter gets this controller as its click listener, so taps on menu rows arrive in
     * onComponentClick.
     */
    private val adapter = DrawerMenuAdapter(this)

    private val fullSyncService: FullSyncService =
            BaseApp.application.assembly.getInstance(FullSyncService::class.java)

    private val analyticService: CoreAnalyticService  = BaseApp.application.assembly.getInstance(CoreAnalyticService::class.java)

    /**
     * The same list instance is passed to the adapter, so indexes found here are also adapter
     * positions for scrolling and shadow checks; it stays empty until the init coroutine fills it.
     */
    private val items: MutableList<ComponentData> = mutableListOf()

    private val userStorage = BaseApp.application.assembly.getInstance(UserStorage::class.java)

    internal val menuItemProvider: MenuItemProvider = BaseApp.application.assembly.getInstance(MenuItemProvider::class.java)

    private val configurationManager: ConfigurationManager by lazy(DrawerMenuControllerSpecialInlinedLazyInjectClosure())

    /**
     * Stays -1 until setSelectedModuleId or a module click sets it; with -1, selectItemInMenu only
     * matches an item whose parent id is also -1.
     */
    private var selectedModuleId = -1

    private val smoothScroller = DrawerMenuControllerSmoothScrollerClosure(view.context)

    private val toolbarController: ToolbarController by lazy(DrawerMenuControllerSpecialInlinedLazyInjectClosure2())

    private val isNewMenuProvider: IsNewMenuProvider by lazy(DrawerMenuControllerSpecialInlinedLazyInjectClosure3())

    private val syncItem = ComponentData(DrawerMenuControllerSyncItemClosure)

    /**
     * Built once from the user stored at construction; it has no ParentIdComponent, so a header
     * click resolves its module through the "dashboard" type string.
     */
    private val headItem = ComponentData {
        val user = userStorage.getUser()
        +TypeIdComponent(typeId = 1)
        +TypeStringComponent(type = "dashboard")
        +TitleComponent(title = "${user.lastName} ${user.firstName}")
        +IdComponent(id = user.id)
        +ImageComponent(image = Image(user.avatar))
        +ImageErrorComponent(R.drawable.ic_avatar_dark)
    }

    private var layoutManager: LinearLayoutManager? = null

    private var headerItemName: TextView? = null
    private var headerImageView: ElberexImageComponentView? = null
    private var syncWidget: View? = null
    private var syncImage: AppCompatImageView? = null
    private var topShadow: View? = null
    private var bottomShadow: View? = null

    init {
        view.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                // Re-highlights the selected module as soon as the drawer begins to drag or
                // settle, so the highlight matches before the menu is seen.
                if (newState == DrawerLayout.STATE_SETTLING || newState == DrawerLayout.STATE_DRAGGING) {
                    selectItemInMenu(selectedModuleId)
                }
                super.onDrawerStateChanged(newState)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                fullSyncService.refreshUpdateState()
            }
        })
        val newSectionsButton = view.findViewById<TextView>(R.id.new_sections)
        newSectionsButton.setOnClickListener {
            analyticService.sendDrawerMenuClickNew()
            scrollToLastNewPosition()
        }

        val menu: RecyclerView = view.findViewById(R.id.menu)
        layoutManager = LinearLayoutManager(menu.context).also {
            menu.layoutManager = it
        }
        menu.adapter = adapter
        menu.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            private val ALPHA_100 = 1.0f
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                layoutManager?.let {
                    val firstVisiblePosition = it.findFirstVisibleItemPosition()
                    val lastVisiblePosition = it.findLastVisibleItemPosition()
                    val vertOffset = recyclerView.computeVerticalScrollOffset()
                    // Fade the shadows in proportion to how far the first/last item is scrolled
                    if (firstVisiblePosition == 0) {
                        it.getChildAt(firstVisiblePosition)?.let { v ->
                            if (vertOffset < v.height) {
                                // For a 200px first row scrolled by 50px, alpha is 0.25; once the
                                // offset reaches the row height, the last alpha set is kept.
                                val proportion = vertOffset.toFloat() / v.height
                                topShadow?.alpha = proportion
                            }
                        }
                    }
                    if (lastVisiblePosition == items.size - 1) {
                        it.getChildAt(it.childCount - 1)?.let { v ->
                            val visibleBottom = vertOffset + recyclerView.height
                            // The last row's top is the full scroll range minus its height, e.g.
                            // range 1000 and height 100 give 900.
                            val lastItemTop = recyclerView.computeVerticalScrollRange() - v.height
                            val result = visibleBottom - lastItemTop
                            if (result > 0) {
                                // With offset 550 and a 400px list, the visible bottom is 950, so
                                // result is 50 and alpha is 1 - 50/100 = 0.5; fully scrolled gives
                                // 0.
                                bottomShadow?.alpha = ALPHA_100 - result.toFloat() / v.height
                            }
                        }
                    }
                }
                // The new-sections button is re-evaluated on every scroll and only shows while a
                // new item lies below the last visible row.
                if (checkVisibleNewSections()) {
                    newSectionsButton.visible()
                } else {
                    newSectionsButton.gone()
                }
            }
        })

        view.findViewById<FrameLayout>(R.id.header).apply {
            headerItemName = findViewById(R.id.name)
            headerImageView = findViewById(R.id.image)
            // The header is filled from headItem's components here; later changes arrive only
            // through onProfileChanged.
            headerImageView?.setImage(
                    (headItem.data[ImageComponent::class.java] as? ImageComponent)?.image)
            headerItemName?.text =
                    (headItem.data[TitleComponent::class.java] as? TitleComponent)?.title

            setOnClickListener {
                onComponentClick(headItem, "item")
            }
        }
        syncWidget = view.findViewById(R.id.sync_widget)
        syncImage = view.findViewById(R.id.sync_image)
        syncImage?.setOnClickListener {
            onComponentClick(syncItem, "sync")
            // The rotation is only visual and starts whether or not a sync actually begins.
            it.animate()
                    .rotationBy(360F)
                    .setDuration(1500L)
                    .start()
        }
        topShadow = view.findViewById(R.id.top_shadow)
        bottomShadow = view.findViewById(R.id.bottom_shadow)

        // Items load on the IO dispatcher; the adapter gets them only after the switch back to the
        // main dispatcher, so scroll checks see an empty list until then.
        launch(coroutineContext) {
            items.addAll(withContext(Dispatchers.IO, DrawerMenuControllerClosure4x1(this@DrawerMenuController)))
            // Only when the router's length is exactly 1 (a null router skips this) is the toolbar
            // back icon set to the menu icon, passing whether isNewMenuProvider reports any new
            // entry.
            if (moduleManager.router?.length==1) {
                (toolbarController as? ToolbarControllerWithDrawable)?.setBackIconToMenu(
                    isNewMenuProvider.existAnyIsNew()
                )
            }
            adapter.setItems(items)
        }
        view.findViewById<ElberexImageComponentView>(R.id.drawer_background)
                .setImage(configurationManager.getConfiguration().sidebarImage)
    }

    /**
     * Each read builds a fresh Job on the main dispatcher, so every launch from this class runs on
     * the main thread under its own Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Finds the last item with a new count above zero; e.g. a new item at index 12 with row 8 last
     * visible returns true. No new item or no layout manager gives false.
     */
    private fun checkVisibleNewSections() : Boolean {
        var result = false
        layoutManager?.let {
            val lastVisiblePosition = it.findLastVisibleItemPosition()
            val posIsNew = items.lastOrNull() { item->
                ((item.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count?:0) > 0
            }?.let { items.indexOf(it) }?:-1
            if(posIsNew > lastVisiblePosition) result = true
        }
        return result
    }

    /**
     * Scrolls smoothly to the same last new item that checkVisibleNewSections looks for.
     */
    private fun scrollToLastNewPosition() {
        val posIsNew = items.lastOrNull() { item->
            ((item.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count?:0) > 0
        }?.let { items.indexOf(it) }?:-1
        // Nothing is scrolled when no item is new.
        if (posIsNew < 0) return
        smoothScroller.targetPosition = posIsNew
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * Suspends on the provider and maps each module to one menu entry through the closure; init
     * calls it on the IO dispatcher.
     */
    internal suspend fun getItems(): List<ComponentData> {
        return menuItemProvider.getModules().map {
            ComponentData(DrawerMenuControllerGetItemsClosure2x1(it))
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            "item" -> {
                // The module id comes from ParentIdComponent, else from the support module
                // configuration matching the type string; if neither yields an id, the method
                // returns without closing the drawer.
                val moduleId = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: run {
                    (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type?.let { type ->
                        configurationManager.getSupportModuleConfiguration(type)?.id
                    } ?: return
                }
                (item.data[LinkComponent::class.java] as? LinkComponent)?.let {
                    // Items carrying a link open it in an external viewer and leave
                    // selectedModuleId unchanged; view.context must be an Activity, or the cast
                    // throws.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.url))
                    (view.context as Activity).startActivity(intent)
                } ?: run {
                    // Otherwise the module is swapped in and remembered, so the next drawer
                    // movement highlights it.
                    moduleManager.replaceModule(moduleId, null)
                    selectedModuleId = moduleId
                }
                // Reached for both link and module clicks, so the drawer closes after either.
                view.closeDrawers()
            }
            "sync" -> {
                fullSyncService.sync()
            }
        }
    }

    /**
     * Only entries with type id 3 are candidates; if none matches the module id, the adapter's
     * current selection is left as it is.
     */
    private fun selectItemInMenu(moduleId: Int) {
        items.firstOrNull { item ->
            ((item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
                    == 3
                    && (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
                    == moduleId)
        }?.let {
            adapter.setSelected(it)
        }
    }

    /**
     * A sync that is not needed and a finished sync both hide the widget; only a failed sync shows
     * it, and an error only shows a message.
     */
    override fun onSyncNotNeeded() {
        removeSyncItem()
    }

    override fun onSyncFinished() {
        Notifier.notify(view, R.string.common_results_updated_text, Notifier.Length.LONG)
        removeSyncItem()
    }

    override fun onSyncFailed() {
        addSyncItem()
    }

    override fun onSyncError() {
        Notifier.notify(view, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

    override fun onSyncClick() {
        fullSyncService.sync()
    }

    private fun addSyncItem() {
        // The marker component is the only state the widget's visibility is derived from in
        // applyComponentSync.
        syncItem.plusAssign(HasStatisticComponent)
        applyComponentSync()
    }

    private fun removeSyncItem() {
        syncItem.minusAssign(HasStatisticComponent)
        applyComponentSync()
    }

    private fun applyComponentSync() {
        if (syncItem.contains(HasStatisticComponent)) {
            syncWidget?.visible()
        } else {
            syncWidget?.gone()
        }
    }

    /**
     * Only the first item whose parent id matches is updated; its components are changed on the IO
     * dispatcher and the row is redrawn on main. Without a match nothing happens.
     */
    private fun updateNewCount(moduleId: Int) {
        launch(coroutineContext) {
            items.firstOrNull { item ->
                (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id == moduleId
            }?.let { componentData ->
                withContext(
                    Dispatchers.IO,
                    DrawerMenuControllerUpdateNewCountClosure1x1x1(componentData, this@DrawerMenuController, moduleId)
                )
                adapter.notifyItemChanged(componentData)
            }
        }
    }

    /**
     * The checks are independent ifs, so each event type is handled by its own branch.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged) {
            updateNewCount(event.moduleId)
        }
        if (event is CoreEvents.ProfileChanged) {
            onProfileChanged()
        }
        if (event is CoreEvents.UpdateDrawer) {
            onMenuUpdate()
        }
    }

    private fun onMenuUpdate() {
        // Redraws every row from the existing items without reloading them from the provider.
        adapter.notifyDataSetChanged()
    }

    /**
     * Title and avatar are refreshed only when the new user has an avatar; with a null avatar the
     * header keeps its old name and image.
     */
    private fun onProfileChanged() {
        userStorage.getUser().also { user ->
            val avatar = user.avatar
            if (avatar != null) {
                headItem.plusAssign(ImageComponent(Image(avatar)))
                headItem.plusAssign(TitleComponent("${user.lastName} ${user.firstName}"))
                headerItemName?.text = (headItem.data[TitleComponent::class.java] as? TitleComponent)?.title
                headerImageView?.setImage(
                        (headItem.data[ImageComponent::class.java] as? ImageComponent)?.image)
            }
        }
    }

    /**
     * Only stores the id; the highlight is applied on the next drag or settle of the drawer.
     */
    fun setSelectedModuleId(moduleId: Int) {
        selectedModuleId = moduleId
    }
}
