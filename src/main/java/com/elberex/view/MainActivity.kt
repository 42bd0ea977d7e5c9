/*
 * Hosts the app's module container: the drawer menu, the exit item, the logo, the screen-level
 * event listeners, volume-key routing and deep-link routing. onCreate registers the activity's
 * dependency container before the base class is created. It then subscribes the activity to the
 * event bus and builds the exit item, listener list, logo and share helper. Last, it sends the
 * launch intent through the same path later intents take. The listener list is attached in onStart
 * and detached in onStop, and onResume/onPause attach the drawer controller to FullSyncService.
 * Incoming links go through handleIntent, which may convert the URL and, in united builds, check
 * the company id before handing the URL to the module manager.
 */
package com.elberex.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout

import com.elberex.ElberexApp
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.app.RestartIntent
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.navigation.BlockingMessageShowListener
import com.elberex.core.navigation.controllers.ActionBarNavigationController
import com.elberex.core.navigation.controllers.BlockinMessageShowingController
import com.elberex.core.navigation.controllers.IntercomAlertingController
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.stringUrl
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.utils.MenuUtils
import com.elberex.core.view.LogoController
import com.elberex.event.listener.AccessDeniedListener
import com.elberex.event.listener.BlockingMessageEventListener
import com.elberex.event.listener.CompanyDisabledListener
import com.elberex.event.listener.MaintenanceListener
import com.elberex.event.listener.OutOfMemoryListener
import com.elberex.event.listener.RestartListener
import com.elberex.mobileservice.api.SendPushTokenUseCase
import com.elberex.modules.ExitModuleDescription
import com.elberex.modules.MainModule
import com.elberex.modules.Module
import com.elberex.modules.ModuleManager
import com.elberex.providers.ActivityDependencies
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.app.BaseApplication
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.view.ToolbarController
import com.elberex.view.menu.DrawerMenuController
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MainActivity : ContainerActivity(), AppEventListener {

    /**
     * One instance is kept for the activity's lifetime and added as a navigation operator to
     * whichever module router is current.
     */
    private val intercomAlertingController = IntercomAlertingController()

    private var drawerMenuController: DrawerMenuController? = null

    /**
     * Stays null until setupEventListeners runs in onCreate. Its entries are registered on the bus
     * in onStart and removed in onStop, so they only hear events while the activity is started.
     */
    private var eventListeners: MutableList<AppEventListener>? = null

    override fun getDefaultModuleId(): Int = MainModule.MODULE_ID

    /**
     * Holds the module only when it is an ElberexModule; any other ScreenModule leaves it null,
     * and then no view container is assigned to it.
     */
    private var currentModule: ElberexModule<*, *>? = null

    private val eventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * Lazy, because its first use is in attachBaseContext, which runs before onCreate.
     */
    private val localeManager: LocaleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(LocaleManager::class.java)
    }

    private var activityService: ElberexApiService? = null

    private var authStorage: AuthStorage? = null

    private var changeCompanyDialog: AlertDialog? = null

    private val volumeStateChangeManager: VolumeStateChangeManager =
        BaseApp.getApplication().assembly.getInstance(VolumeStateChangeManager::class.java)

    /**
     * Created on first access, which is the addDependencyContainer call at the start of onCreate.
     */
    private val activityDependencies: ActivityDependencies by lazy {
        ActivityDependencies(this)
    }

    private val blockingMessageDataStorage: BlockingMessageDataStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
    }

    private var logoController: LogoController? = null

    /**
     * The same listener is given to BlockinMessageShowingController and to
     * BlockingMessageEventListener. Either path opens the blocking screen only when the storage
     * holds a message.
     */
    private var blockingMessageListener: BlockingMessageShowListener = object : BlockingMessageShowListener {
        override fun startBlockingMessageScreen() {
            if (blockingMessageDataStorage.hasBlockingMessage()) {
                startBlockingMessage()
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_container_elberex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so the container is already in the assembly while the
        // base class creates the activity.
        BaseApp.getApplication().assembly.addDependencyContainer(activityDependencies)
        super.onCreate(savedInstanceState)

        eventBus.addListener(this)
        authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)

        setupExitModule()
        setupEventListeners()
        setupLogoController()
        setupShareHelper()
        activityService = BaseApp.getApplication().assembly.getInstance(ElberexApiService::class.java)

        // The launch intent goes through onNewIntent, so a link that starts the activity is routed
        // exactly like one delivered to a running activity.
        if(intent != null) {
            onNewIntent(intent)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped by the locale manager before the base class sees it, so
        // resources resolve with the chosen locale.
        super.attachBaseContext(localeManager.onAttach(newBase))
    }

    override fun bindView() {
        super.bindView()
        activityContainer = findViewById(R.id.transparent_container)

        val layout = findViewById<DrawerLayout>(R.id.drawer)

        val moduleManager = BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)

        drawerMenuController = DrawerMenuController(
            layout,
            moduleManager
        )
    }

    override fun onPause() {
        super.onPause()
        // Tells the application the activity is hidden, and unsubscribes the drawer from sync
        // updates. The null check covers the case where bindView never created the controller.
        elberexApplication.coreActivityHided()
        val fullSyncService = BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)
        if (drawerMenuController != null) {
            fullSyncService.removeListener(drawerMenuController!!)
        }
    }

    override fun onResume() {
        super.onResume()
        elberexApplication.coreActivityShowed()

        val fullSyncService = BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)
        if (drawerMenuController != null) {
            // Re-subscribing alone would not show changes made while paused, so refreshUpdateState
            // pushes the current sync state to the drawer right away.
            fullSyncService.addListener(drawerMenuController!!)
            fullSyncService.refreshUpdateState(drawerMenuController!!)
        }
    }

    // Volume keys are consumed while someone listens for volume changes
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        // With at least one volume listener, both the press and release of a volume key return
        // true, so the system volume does not change. Only ACTION_DOWN notifies, so one press of
        // volume up gives exactly one VOLUME_UP. Other keys, or no listeners, fall through to the
        // default dispatch.
        return if(!volumeStateChangeManager.listeners.isEmpty()) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    if (action == KeyEvent.ACTION_DOWN) {
                        volumeStateChangeManager.notify(VolumeChangeType.VOLUME_UP)
                    }
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (action == KeyEvent.ACTION_DOWN) {
                        volumeStateChangeManager.notify(VolumeChangeType.VOLUME_DOWN)
                    }
                    return true
                }
                else -> super.dispatchKeyEvent(event)
            }
        } else{
            return super.dispatchKeyEvent(event)
        }
    }

    /**
     * The cast throws if the running application is not an ElberexApp.
     */
    private val elberexApplication: ElberexApp
        get() = BaseApp.getApplication() as ElberexApp

    override fun onDestroy() {
        logoController?.detachActivity()
        // Clears the activity reference given in setupShareHelper, so the share helper does not
        // keep a destroyed activity.
        BaseApp.getApplication().assembly.getInstance(ShareHelperProvider::class.java).fromActivity(null)
        eventBus.removeListener(this)
        super.onDestroy()
    }

    override fun setCurrentModule(module: ScreenModule<*, *>?) {
        currentModule = module as? ElberexModule<*, *>
        super.setCurrentModule(module)
    }

    private fun setupLogoController() {
        logoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)
        logoController?.attachActivity(this)

        // The same bool resource decides the layout: tablets show the company logo and phones hide
        // it.
        if (resources.getBoolean(R.bool.is_tablet)) {
            logoController?.showCompanyLogo()
        } else {
            logoController?.hideLogo()
        }
    }

    private fun setupShareHelper() {
        BaseApp.getApplication().assembly.getInstance(ShareHelperProvider::class.java).fromActivity(this)
    }

    private fun lockOrientation() {
        if (resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    private fun setupExitModule() {
        val exitModuleContainer = findViewById<ViewGroup>(R.id.item_exit)
        val exitModuleDescription = ExitModuleDescription(this)
        // The exit item shows the version from ExitModuleDescription, and tapping it opens the
        // logout dialog.
        exitModuleContainer.findViewById<TextView>(R.id.item_version).text = exitModuleDescription.version
        exitModuleContainer.setOnClickListener { LogoutDialog.invoke(this) }
    }

    override fun onStart() {
        super.onStart()
        // Listeners are attached before ApplicationOpened is fired, so they are subscribed when
        // that event goes out.
        eventListeners?.forEach {
            eventBus.addListener(it)
        }
        eventBus.fireEvent(CoreEvents.ApplicationOpened())
        sendLastActivity()
        sendFirebaseToken()
        elberexApplication.coreActivityShowed()
    }

    override fun onStop() {
        elberexApplication.coreActivityHided()
        // Listeners are removed before ApplicationClosed is fired on the application's bus.
        BaseApp.getApplication().appEventBus.apply {
            eventListeners?.forEach {
                removeListener(it)
            }
            fireEvent(CoreEvents.ApplicationClosed())
        }
        super.onStop()
    }

    override fun initActionBar() {
        super.initActionBar()
        // The toolbar controller needs the action bar created by the base class, so this runs
        // after super.initActionBar.
        elberexApplication.assembly.getInstance(ToolbarController::class.java).setActionBar(supportActionBar)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        MenuUtils.customizeMenuItemsColor(menu, this)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun initActivityWithModule(module: Module) {
        // With an empty router there is nothing to show, so the activity finishes and starts a
        // RestartIntent instead of opening the module.
        if ((application as BaseApplication).moduleManager.router.isEmpty()) {
            finish()
            startActivity(RestartIntent())
        } else {
            super.initActivityWithModule(module)
        }

    }

    override fun startModule(module: ScreenModule<*, *>) {
        // The previous module's visible screen is paused and hidden before the new module replaces
        // it.
        if(currentModuleRouter != null && currentModuleRouter.currentScreen != null) {
            currentModuleRouter.callPausedOnCurrentScreen()
            currentModuleRouter.callHidedOnCurrentScreen()
        }
        super.startModule(module)
        // The drawer selection is updated only when startedModulesCount is 1 after the base start.
        if (startedModulesCount == 1)
            drawerMenuController?.setSelectedModuleId(module.id)
    }

    override fun onEvent(event: AppEvent) {
    }

    fun startBlockingMessage() {
      // Not shown over a ContentScreen. The cast assumes the current router is a BaseRouter and
      // throws otherwise.
      if(currentModuleRouter.currentScreen !is ContentScreen) {
          (currentModuleRouter as BaseRouter).startBlockingMessage()
        }
    }

    override fun addPostNavigationControllerToModuleRouter() {
        super.addPostNavigationControllerToModuleRouter()
        // Added after the base controllers, so these run after them on each navigation.
        currentModuleRouter.addRouterPostNavigationController(ActionBarNavigationController(this))
        currentModuleRouter.addRouterPostNavigationController(
            BlockinMessageShowingController(blockingMessageListener)
        )
    }

    override fun addNavigationOperatorsToModuleRouter() {
        super.addNavigationOperatorsToModuleRouter()
        currentModuleRouter.addRouterNavigationOperator(intercomAlertingController)
        // The last child of the container is taken as the current module's view; with no children
        // the index is -1 and nothing is assigned.
        val index = (container.childCount - 1)
        if (index >= 0) {
            currentModule?.moduleViewContainer = container.getChildAt(index)
        }
    }

    private fun sendFirebaseToken() {
        BaseApp.getApplication().assembly.getInstance(SendPushTokenUseCase::class.java).execute()
    }

    private fun setupEventListeners() {
        eventListeners = mutableListOf<AppEventListener>().apply {
            add(MaintenanceListener(this@MainActivity))
            // Included only if bindView has already created the drawer controller.
            drawerMenuController?.let { add(it) }
            add(RestartListener(this@MainActivity))
            add(AccessDeniedListener(this@MainActivity))
            add(CompanyDisabledListener(this@MainActivity))
            add(BlockingMessageEventListener(blockingMessageListener))
            add(
                OutOfMemoryListener(
                    this@MainActivity.findViewById(
                        android.R.id.content
                    )
                )
            )
        }
    }

    private fun sendLastActivity() {
        activityService?.sendLastActive()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent is passed to super but not routed.
        intent?.let {
            handleIntent(it)
        }
    }

    private fun showChangeCompanyDialog(url: String) {
        // The guard stops a second dialog from stacking while one is open; the dismiss listener
        // clears it so a later link can show a new one.
        if (changeCompanyDialog != null) return
        changeCompanyDialog = MaterialAlertDialogBuilder(this)
            .setMessage(R.string.common_want_to_logout_deeplink_hint_text)
            .setPositiveButton(R.string.common_ok_text_caps) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // Uses the unconverted link with changeCompany=true added. It is carried in the
                // Logout event so the link can be opened again after logging out.
                val urlToRetryAfterLogout = Url(url).apply {
                    addQuery("changeCompany", true)
                }
                eventBus.fireEventOnUiThread(CoreEvents.Logout(urlToRetryAfterLogout.stringUrl))
            }
            .setNegativeButton(android.R.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setOnDismissListener { changeCompanyDialog = null }
            .show()
    }

    private fun handleIntent(intent: Intent) {
        intent.data?.let { data ->
            var url = data.toString()
            // The extra is removed after conversion, so if the same intent is handled again its
            // URL is not converted a second time.
            if (intent.getBooleanExtra("postConvert", false)) {
                url = BaseApp.getApplication().assembly.getInstance(WebUrlConverter::class.java)
                    .convert(url, ApplicationState.MINIMIZED_APP).stringUrl
                intent.removeExtra("postConvert")
            }
            val loginedCompanyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
            // In united builds a link to another company asks the user to log out first
            if (BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java)) {
                // The first path segment is read as the company id. For example, a path starting
                // with 42 while logged into company 7 shows the dialog. A non-numeric or missing
                // segment gives null, which differs from any integer id, so that also shows the
                // dialog.
                val urlCompanyId = Url(url).pathSegments.firstOrNull()?.toIntOrNull()
                if (urlCompanyId != loginedCompanyId) {
                    showChangeCompanyDialog(data.toString())
                    return
                }
            }
            val moduleManager = BaseApp.getApplication().moduleManager
            val coreApplication = application as BaseApplication
            // The container activity and action bar are set before routing, so the module manager
            // has the activity and toolbar ready when it opens the screen.
            coreApplication.containerActivityProvider.set(this)
            BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java).setActionBar(supportActionBar)
            moduleManager.route(url)
        }
    }
}
