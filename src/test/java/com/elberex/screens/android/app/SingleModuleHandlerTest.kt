/*
 * A module handler given HostActivity is wired into an activity navigation operator on a module
 * manager's router. Rooting a plain module is expected to start HostActivity in a new, cleared
 * task; after an activity is put into the app's container activity provider, forwarding further
 * modules starts no activity.
 */
package com.elberex.screens.android.app

import android.app.Activity
import android.content.Intent
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.modules.ContainerModule
import com.elberex.modules.Module
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.router.navigation.NavigationKey
import com.elberex.screens.android.app.modulehandlers.SingleModuleHandler
import com.elberex.screens.android.app.operators.ActivityNavigationOperator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

// Which activity a module opens in when the module stack changes (in the app as the manifest makes
// it; the modules and activities are the test's own).
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SingleModuleHandlerTest {

    class HostActivity : Activity()

    /**
     * A container module whose every hook does nothing, with the fixed id 1.
     */
    open class Container : ContainerModule() {
        override fun getId() = 1
        override fun build() {}
        override fun beforeStart() {}
        override fun onResume() {}
        override fun onPause() {}
        override fun onDestroy() {}
        override fun startFirstModule(moduleManager: ModuleManager) {}
    }

    /**
     * Delegates every Module member to a Container without being a ContainerModule itself, so the
     * handler sees a non-container module.
     */
    private fun screenModule(): Module = object : Module by Container() {}

    @Test
    fun screenModuleOpensItsOwnActivityUnlessAContainerActivityIsRegistered() {
        // Installed before the application is first read; with lazy loading on, the app is only
        // created at getApplication.
        TestAndroidKeyStore.install()
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        val handler = SingleModuleHandler(HostActivity::class.java).apply { attachContext(app) }
        val manager = ModuleManager(Router())
        manager.router.addOperator(ActivityNavigationOperator(listOf(handler)))
        
        manager.rootModule(screenModule(), null)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(HostActivity::class.java.name, started.component?.className)
        // Exactly these two flags, combined with or, and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)

        // The activity is only created, not resumed; registering it in the provider is what the
        // test expects to stop further activity starts.
        app.containerActivityProvider.set(Robolectric.buildActivity(Activity::class.java).create().get())
        manager.router.forward(screenModule())
        manager.router.forward(Container())
        // Neither forward, of a plain module or of a container, starts an activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
