package com.elberex.parser

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.parser.ApplicationState
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.ModulesProvider
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A03/X12: a link of the platform's web site opens the same test whether the app was killed, in
// the background or open: from a cold start it replaces the screens, from a running app it skips
// the module's home screen. A link of no configured module falls back to the web address.
@RunWith(RobolectricTestRunner::class)
@Config(application = WebUrlConverterImplTest.TestApp::class)
class WebUrlConverterImplTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun context(): Context = this@TestApp

                @Provides
                @Singleton
                fun moduleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @IsUnitedBuild
                fun isUnited(): Boolean? = false

                @Provides
                @IsUnitedBuild
                fun isUnitedValue(): Boolean = false

                @Provides
                @Configuration
                fun configurationDao(dao: ConfigurationDaoProvider): DaoProvider = dao

                @Provides
                @Singleton
                fun webUrl(): WebUrlDeeplinkProvider = WebUrlDeeplinkProvider()

                @Provides
                @Singleton
                fun webUrlRegExp(): WebUrlRegExpDeeplinkProvider = WebUrlRegExpDeeplinkProvider()
            })
        }
    }

    @Test
    fun webLinkOpensTheTestInEveryAppState() {
        BaseApp.getApplication().assembly.getInstance(ModulesProvider::class.java)
            .addObject(ConfigurationModule(id = 4, type = "evaluations", isAvailable = true))
        val converter = WebUrlConverterImpl()
        val link = "https://learn.example.org/1/evaluation/tests/42"

        assertEquals(
            "https://learn.example.org/1/evaluations/4/tests/42?isReplaceScreen=true",
            converter.convert(link, ApplicationState.KILLED_APP).getStringUrl()
        )
        for (state in listOf(ApplicationState.MINIMIZED_APP, ApplicationState.OPENED_APP)) {
            assertEquals(
                "https://learn.example.org/1/evaluations/4/tests/42?isSkipHomeScreen=true",
                converter.convert(link, state).getStringUrl()
            )
        }
        assertEquals(
            "https://learn.example.org/1",
            converter.convert("https://learn.example.org/1/shop/7", ApplicationState.OPENED_APP).getStringUrl()
        )
    }
}
