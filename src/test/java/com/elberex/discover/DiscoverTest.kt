package com.elberex.discover

import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.IdComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.screens.details.DiscoverMaterialDetailsIntetactor
import com.elberex.discover.screens.pager.DiscoverPagerInteractor
import com.elberex.discover.services.DiscoverRetrofitService
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// K01, K02, K03: the discover feed by category, an item liked and unliked; an item's comments read,
// answered and marked as seen.
@RunWith(RobolectricTestRunner::class)
@Config(application = DiscoverTest.TestApp::class)
class DiscoverTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 1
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
                fun isUnited(): Boolean? = false

                @Provides
                @IsUnitedBuild
                fun isUnitedValue(): Boolean = false

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = baseUrl

                @Provides
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }

                @Provides
                fun provideStrings(): DiscoverStringProvider = DiscoverStringProvider(this@TestApp)

                @Provides
                fun provideTimeHandler(): ElberexTimeHandler =
                    ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())
            })
        }

        override fun startAppFromDeeplink(launcherActivity: Activity) {}
    }

    companion object {
        var baseUrl = ""
        var token = ""
    }

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        baseUrl = server.url + "/v1/"
        val body = """{"company_id":1,"login":"anna.petrova","pass":"Anna-2026!"}""".toRequestBody("application/json".toMediaType())
        val response = OkHttpClient().newCall(Request.Builder().url(server.url + "/v1/auth/login").post(body).build())
            .execute().body!!.string()
        token = JsonParser.parseString(response).asJsonObject.getAsJsonObject("success").get("access_token").asString
    }

    @After
    fun tearDown() = server.stop()

    private fun item(categories: List<com.elberex.core.data.ComponentData>, id: Int) =
        categories.first().get(ListComponent::class.java)!!.items.first { it.get(IdComponent::class.java)!!.id == id }

    @Test
    fun feedListsEveryCategoryAfterAllAndALikeIsKept() = runBlocking {
        val feed = DiscoverPagerInteractor().getDiscovers()

        assertEquals(listOf("All", "Product videos", "Sales tips"), feed.map { it.get(TitleComponent::class.java)!!.title })
        assertEquals(3, feed.first().get(ListComponent::class.java)!!.items.size)
        assertEquals("1:35", item(feed, 11).get(TimeComponent::class.java)!!.time)

        val api = BaseApp.getApplication().assembly.getInstance(DiscoverRetrofitService::class.java)
        api.setLike(11, true)
        val liked = item(DiscoverPagerInteractor().getDiscovers(), 11).get(LikeComponent::class.java)!!
        api.setLike(11, false)
        val unliked = item(DiscoverPagerInteractor().getDiscovers(), 11).get(LikeComponent::class.java)!!

        assertEquals(listOf(1, 4), listOf(liked.liked, liked.likes))
        assertEquals(listOf(0, 3), listOf(unliked.liked, unliked.likes))
    }

    @Test
    fun detailsLoadTheAskedItemWithItsVideoAndCategory() = runBlocking {
        val interactor = BaseApp.getApplication().assembly.getInstance(DiscoverMaterialDetailsIntetactor::class.java)

        val response = interactor.getVideoContent(11, 0)!!
        val video = DiscoverBean(response.discovers!!.first())

        assertEquals(listOf(11, 1), response.discovers!!.map { it.id } + response.categories!!.size)
        assertEquals("Meet the new catalogue", video.name)
        assertEquals("Product videos", response.categories!!.first().name)
        assertTrue(video.content.endsWith("11-sd.mp4") && video.contentHd.endsWith("11-hd.mp4"))
    }

    @Test
    fun commentsAreReadAnsweredAndMarkedSeen() = runBlocking {
        val api = BaseApp.getApplication().assembly.getInstance(DiscoverRetrofitService::class.java)

        val before = api.getMessageComments(11, null, null).success!!
        val sent = api.sendComment(11, 501, "Samples are at the front desk")
        api.sendIsNewComments(11, listOf(501))
        val after = api.getMessageComments(11, null, null).success!!

        assertEquals(listOf(502, 501), before.comments.map { it.id })
        assertEquals(1, before.meta.newsCount)
        assertEquals("Great overview, thanks!", after.comments.first().parentComment!!.text)
        assertEquals(sent.success, after.comments.first().id)
        assertEquals(0, after.meta.newsCount)
    }
}
