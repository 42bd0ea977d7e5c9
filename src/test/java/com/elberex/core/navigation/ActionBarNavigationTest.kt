package com.elberex.core.navigation

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.Toolbar
import com.elberex.core.CoreTestApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.data.Certificate
import com.elberex.core.module.ElberexModule
import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen
import com.elberex.core.screens.empty_support.EmptySupportScreen
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.settle
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.feather.Provides
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.screens.android.view.ToolbarController
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.screens.routing.RouterWrapper
import com.elberex.view.SingleModuleActivity
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The module activity's action-bar controller: per navigation key the title and home button of the
// screen on top; the home button is the menu on the module's first screen, the back arrow above it.
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class ActionBarNavigationTest {

    private val app get() = RuntimeEnvironment.getApplication() as CoreTestApp

    @After
    fun tearDown() = app.server.stop()

    @Test
    fun titleAndHomeButtonFollowForwardAndBack() {
        app.assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            @Singleton
            fun provideLocaleManager(store: KeyValueStore): LocaleManager = LocaleManager(store)

            @Provides
            fun provideToolbarController(): ToolbarController = ToolbarControllerWithDrawable()
        })
        val configuration = app.assembly.getInstance(ConfigurationManager::class.java)
        runBlocking { configuration.updateConfiguration(1); configuration.updateModules() }
        val router = CoreTestApp.CoreRouter()
        app.assembly.getInstance(ModuleManager::class.java).router
            .forward(ElberexModule<RouterWrapper, ModuleArguments>(configuration.getFirstVisibleModule().id, router))
        val activity = Robolectric.buildActivity(SingleModuleActivity::class.java).setup().get()
        settle { router.currentScreen is EmptySupportScreen }
        // the bar the toolbar controllers change, as the app's main activity gives it
        app.assembly.getInstance(ToolbarController::class.java).setActionBar(activity.supportActionBar)
        val toolbar = activity.findViewById<Toolbar>(com.elberex.R.id.toolbar)
        ShadowLooper.idleMainLooper()
        val homeTitle = activity.supportActionBar!!.title
        val menuIcon: Drawable? = toolbar.navigationIcon

        router.startCertificateScreen(Certificate(), false)
        settle { router.currentScreen is CertificateAndroidScreen }
        ShadowLooper.idleMainLooper()
        assertEquals("Certificate", activity.supportActionBar!!.title)
        val arrow = toolbar.navigationIcon
        assertNotSame(menuIcon, arrow)

        router.back()
        ShadowLooper.idleMainLooper()
        assertEquals(homeTitle, activity.supportActionBar!!.title)
        assertNotSame(arrow, toolbar.navigationIcon)
    }
}
