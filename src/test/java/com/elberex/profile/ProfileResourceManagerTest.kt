package com.elberex.profile

import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.feather.Provides
import com.elberex.objectstore.DaoProvider
import com.elberex.modules.ModuleManager
import com.elberex.profile.utils.IResourceManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// C03: a refused password change shows the server's reason: wrong password, maintenance, the same
// password again, the login or e-mail as password, the rules not met; anything else the saving error.
@RunWith(RobolectricTestRunner::class)
@Config(application = ProfileResourceManagerTest.TestApp::class)
class ProfileResourceManagerTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @IsUnitedBuild
                fun provideIsUnitedBuild(): Boolean? = true

                @Provides
                @Configuration
                fun provideConfigurationDao(dao: ConfigurationDaoProvider): DaoProvider = dao
            })
            assembly.addDependencyContainer(ProfileDependencies())
        }

        override fun startAppFromDeeplink(launcherActivity: Activity) {}
    }

    @Test
    fun serverErrorCodesOfAPasswordChangeBecomeTheirMessages() {
        val resources = BaseApp.getApplication().assembly.getInstance(IResourceManager::class.java)

        assertEquals("Incorrect password", resources.getStringByErrorCode(2015))
        assertEquals("The service is under maintenance. Try again later.", resources.getStringByErrorCode(1000))
        assertEquals("The new password must differ from the previous one", resources.getStringByErrorCode(2005))
        assertEquals("The password must not match your login or e-mail", resources.getStringByErrorCode(2006))
        assertEquals("The password does not meet all the rules", resources.getStringByErrorCode(2004))
        assertEquals("The profile could not be saved", resources.getStringByErrorCode(0))
    }
}
