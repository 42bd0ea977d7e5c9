package com.elberex.event

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.elberex.R
import com.elberex.core.activity.LauncherActivity
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.event.listener.CompanyDisabledListener
import com.elberex.event.listener.MaintenanceListener
import com.elberex.event.listener.RestartListener
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

// X15: an error code in a server answer reaches the app-wide listeners of the main screen, which
// tell the user and act (restart at the launcher, log out).
@RunWith(RobolectricTestRunner::class)
@Config(application = ServerCodeReactionsTest.TestApp::class)
class ServerCodeReactionsTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun context(): Context = this@TestApp

                @Provides
                @IsUnitedBuild
                fun isUnited(): Boolean? = false

                @Provides
                @Singleton
                fun moduleManager(): ModuleManager = ModuleManager(Router())
            })
        }
    }

    private lateinit var activity: AppCompatActivity
    private val bus get() = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val fired = mutableListOf<AppEvent>()

    @Before
    fun start() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_Elberex_Module)
        activity = controller.setup().get()
        bus.addListener(MaintenanceListener(activity))
        bus.addListener(RestartListener(activity))
        bus.addListener(CompanyDisabledListener(activity))
        bus.addListener(object : AppEventListener {
            override fun onEvent(event: AppEvent) { fired.add(event) }
        })
    }

    private fun answer(code: Int): AlertDialog {
        try {
            ErrorChecker(bus).checkError("""{"success":null,"error":{"code":$code,"message":"error $code"}}""")
        } catch (expected: UpdateException) {
        } catch (expected: com.elberex.core.services.MaintenanceException) {
        }
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun settingsChangedAskToRestartAndRestartAtTheLauncher() {
        val dialog = answer(1006)
        assertEquals(activity.getString(R.string.common_restart_needed_text), dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: shadowOf(activity).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, restart.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun disabledCompanyLogsOutAfterOk() {
        val dialog = answer(2002)
        assertEquals(activity.getString(R.string.common_company_disabled_text), dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(fired.any { it is CoreEvents.Logout })
    }

    @Test
    fun maintenanceIsShownOnce() {
        val dialog = answer(1000)
        answer(1000)
        assertEquals(activity.getString(R.string.common_maintenance_1000_error), dialog.message())
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
