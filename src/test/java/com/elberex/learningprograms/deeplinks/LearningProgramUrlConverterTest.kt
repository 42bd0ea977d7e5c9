package com.elberex.learningprograms.deeplinks

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.ModulesProvider
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.inject.Singleton

// X12/A03: a web link to a program of a configured learning-programs module becomes the app's
// internal link; one of a module that is not configured gives nothing.
@RunWith(RobolectricTestRunner::class)
@Config(application = LearningProgramUrlConverterTest.TestApp::class)
class LearningProgramUrlConverterTest {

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
        }
    }

    @Test
    fun webLinkOfConfiguredModuleBecomesInternalProgramLink() {
        BaseApp.getApplication().assembly.getInstance(ModulesProvider::class.java)
            .addObject(ConfigurationModule(id = 3, type = "learning_programs", isAvailable = true))

        val converter = LearningProgramUrlConverter()
        val converted = converter.convertUrlOrDefault(
            Url("https://learn.example.org/lp/3/42"), ApplicationState.OPENED_APP
        )?.convertTemplateUrlCompanyId(7)

        assertEquals(
            "https://learn.example.org/7/learning_programs/3/program/42?isSkipHomeScreen=true",
            converted?.getStringUrl()
        )
        assertNull(
            converter.convertUrlOrDefault(Url("https://learn.example.org/lp/5/42"), ApplicationState.OPENED_APP)
        )
    }
}
