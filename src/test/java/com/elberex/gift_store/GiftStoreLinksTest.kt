package com.elberex.gift_store

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.Url
import com.elberex.core.parser.nextSegmentOrNull
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.ModulesProvider
import com.elberex.feather.Provides
import com.elberex.gift_store.deeplinks.GiftStoreParser
import com.elberex.gift_store.deeplinks.GiftStoreUrlConverter
import com.elberex.gift_store.deeplinks.WebUrlConsts
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.inject.Singleton

// M02/M04 entries: a web link to a gift or an order of the store becomes the app's link, whose
// parsing gives the store router what to open.
@RunWith(RobolectricTestRunner::class)
@Config(application = GiftStoreLinksTest.TestApp::class)
class GiftStoreLinksTest {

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
    fun webLinksOfGiftAndOrderOpenThem() {
        BaseApp.getApplication().assembly.getInstance(ModulesProvider::class.java)
            .addObject(ConfigurationModule(id = 9, type = "shop", isAvailable = true))
        val converter = GiftStoreUrlConverter()

        val gift = converter.convertUrlOrDefault(Url("https://learn.example.org/shop/9/12"), ApplicationState.OPENED_APP)
            ?.convertTemplateUrlCompanyId(7)
        val order = converter.convertUrlOrDefault(Url("https://learn.example.org/shop/9/orders/5"), ApplicationState.KILLED_APP)
            ?.convertTemplateUrlCompanyId(7)

        assertEquals("https://learn.example.org/7/shop/9/store/12?isSkipHomeScreen=true", gift?.getStringUrl())
        assertEquals("https://learn.example.org/7/shop/9/orders/5?isReplaceScreen=true", order?.getStringUrl())
        // The module link parser takes company, type and module id; the store's parser the rest.
        val deeplink = Deeplink(order!!.getStringUrl()).apply { repeat(3) { nextSegmentOrNull } }
        val parsed = GiftStoreParser().parse(deeplink)
        assertEquals(WebUrlConsts.Action.ORDERS, parsed.action)
        assertEquals(5, parsed.id)
    }
}
