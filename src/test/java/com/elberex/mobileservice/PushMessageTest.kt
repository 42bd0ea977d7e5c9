package com.elberex.mobileservice

import android.app.NotificationManager
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.objectstore.DaoProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.feather.Provides
import com.elberex.message_chat.NotificationAdminChannelImpl
import com.elberex.message_chat.sync.NotificationAdminChannel
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import com.elberex.authorization.TestAndroidKeyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ServiceMessageHandlerImpl

// X10: signed out, pushes are dropped (shown as a notification when signed in: ElberexAppTest).
@RunWith(RobolectricTestRunner::class)
@Config(application = PushMessageTest.TestApp::class)
class PushMessageTest {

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
                @IsUnitedBuild
                fun isUnitedValue(): Boolean = false

                @Provides
                @Singleton
                fun moduleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @Singleton
                @Configuration
                fun configurationDao(): DaoProvider = ConfigurationDaoProvider(this@TestApp)

                @Provides
                fun adminChannel(impl: NotificationAdminChannelImpl): NotificationAdminChannel = impl
            })
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private val push = mapOf(
        "type" to "learning_program_test_checked",
        "type_id" to "77",
        "title" to "Test checked",
        "body" to "Your answer to <b>Safety basics</b> was checked",
        "deeplink" to "https://learn.example.org/1/learning_programs/3/program/42-safety-basics",
    )

    @Before
    fun keyStore() = TestAndroidKeyStore.install()

    @Test
    fun signedOutPushIsDropped() {
        ServiceMessageHandlerImpl().onMessageReceived(1_700_000_000_000, push)
        assertTrue(notifications.isEmpty())
    }
}
