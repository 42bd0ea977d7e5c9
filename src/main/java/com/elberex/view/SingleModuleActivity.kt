/*
 * Hosts a module screen. The base context is wrapped through the locale manager, and the
 * activity's own dependency container is registered before the base activity is created. It binds
 * the transparent container as the activity container, adds an action-bar navigation controller to
 * the module router, and supplies a container manager that slides screens in and out.
 */
package com.elberex.view

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.container_manager.ScreenAnimatorContainerManager
import com.elberex.core.container_manager.animations.SlideInViewAnimation
import com.elberex.core.container_manager.animations.SlideOutViewAnimation
import com.elberex.core.container_manager.animators.InOutScreenAnimator
import com.elberex.core.navigation.controllers.ActionBarNavigationController
import com.elberex.providers.ActivityDependencies
import com.elberex.screens.android.app.activity.ModuleActivity

class SingleModuleActivity : ModuleActivity() {

    private val localeManager by lazy { BaseApp.getApplication().assembly.getInstance(LocaleManager::class.java) }

    private val activityDependencies by lazy { ActivityDependencies(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so the container is already in the assembly when the
        // base class's creation runs.
        BaseApp.getApplication().assembly.addDependencyContainer(activityDependencies)

        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
    }

    override fun attachBaseContext(newBase: Context) {
        // localeManager is resolved lazily on this first use, which comes before onCreate.
        super.attachBaseContext(localeManager.onAttach(newBase))
    }

    override fun bindView() {
        super.bindView()

        activityContainer = findViewById<ViewGroup>(R.id.transparent_container)
    }

    override fun addPostNavigationControllerToModuleRouter() {
        super.addPostNavigationControllerToModuleRouter()

        val controller = ActionBarNavigationController(this)
        currentModuleRouter.addRouterPostNavigationController(controller)
    }

    /**
     * Each call builds a new manager that pairs a slide-in and a slide-out animation.
     */
    override fun getContainerManager() = ScreenAnimatorContainerManager(
        InOutScreenAnimator(
            SlideInViewAnimation(),
            SlideOutViewAnimation()
        )
    )

    override fun getLayoutResource() = R.layout.activity_module_elberex

}
