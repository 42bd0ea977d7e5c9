package com.elberex.profile

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.app.LocaleManager
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.profile.screens.downloads.DownloadsAndroidScreen
import com.elberex.profile.utils.IResourceManager
import com.elberex.stubserver.StubStore
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.File
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

// Profile from the app's start, signed in as anna.petrova, from the dashboard: its widgets (a month
// focus item opening its module, the deadlines listed), the settings (haptics kept, a new avatar
// picked, cropped and sent, the interface language changed), the password change (a wrong old
// password refused, a check that timed out made again), the own profile page with its group
// path, the favorites sorted, filtered and opened (and none said so), a download deleted. Then
// the rules the downloads and the password change rest on.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProfileTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun screen() = host.screen()?.javaClass?.simpleName

    /** Signed in, the dashboard's Data tab's [item] opened. */
    private fun openData(item: String, seed: (com.elberex.stubserver.StubStore) -> Unit = {}) {
        host.startSignedIn(javaClass, seed = seed)
        host.click("Data")
        host.click(item)
        host.settleNetwork()
    }

    private fun shownDialog() = ShadowDialog.getLatestDialog()!!.also { assertTrue(it.isShowing) }

    /** Picks [choice] (a position or a title) in the list dialog on top, then OK. */
    private fun answer(choice: Any) {
        val dialog = shownDialog() as AlertDialog
        val list = dialog.listView
        val position = choice as? Int ?: (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == choice }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
    }

    private fun menu(id: Int) {
        host.views().filterIsInstance<Toolbar>().first { it.menu.findItem(id) != null }.menu.performIdentifierAction(id, 0)
        host.settle()
    }

    // The dashboard shows the user and the server's widgets; a month focus item opens its module.
    @Test
    fun dashboardItemOpensInItsModule() {
        host.startSignedIn(javaClass)
        assertEquals("ProfileMainScreen", screen())
        assertTrue(host.texts().containsAll(listOf("Petrova Anna", "My progress", "Focus of the month")))

        host.click("Welcome to the company")
        host.settleNetwork()
        assertTrue(host.screen()?.javaClass?.name.orEmpty(), host.screen()!!.javaClass.name.startsWith("com.elberex.learningprograms"))
        assertTrue(host.texts().contains("Welcome to the company"))
    }

    // The deadlines widget's title lists its materials with their deadlines.
    @Test
    fun deadlinesSoonListsTheDeadlines() {
        host.startSignedIn(javaClass)
        host.click("Deadlines soon")
        host.waitFor("Selling with confidence")
        assertEquals("DeadlineContentScreen", screen())
    }

    // The "My badges" widget's title opens the own badges by category.
    @Test
    fun myBadgesOpenTheOwnBadges() {
        host.startSignedIn(javaClass)
        host.settle { host.texts().any { it.startsWith("My badges, ") } }
        host.click(host.texts().first { it.startsWith("My badges, ") })
        host.waitFor("Fast learner")
        assertEquals("RewardsInfinityScreen", screen())
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Teamwork", "Learning", "Team player")))
    }

    // The interface language changes and is kept.
    @Test
    fun interfaceLanguageChangesAndIsKept() {
        // the company offers German besides English
        openData("Settings", seed = { store ->
            val languages = store.company(1)!!.getAsJsonObject("configuration").getAsJsonObject("language_settings").getAsJsonArray("languages")
            if (languages.none { it.asJsonObject.get("id").asString == "de" }) {
                languages.add(JsonParser.parseString("""{"id":"de","locale":"de_DE","name":"Deutsch"}"""))
            }
        })
        assertEquals("ProfileSettingsScreen", screen())
        host.click(R.id.interface_language_button)
        val dialog = shownDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.dialog_list)
        val german = (0 until list.adapter!!.itemCount).first { position ->
            textsIn(list.findViewHolderForAdapterPosition(position)!!.itemView).any { it.endsWith("Deutsch") }
        }
        list.findViewHolderForAdapterPosition(german)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.dialog_confirm).performClick()

        fun stored() = LocaleManager(AppHost.assembly().getInstance(KeyValueStore::class.java)).interfaceLocale
        host.settle(60) { stored() == Locale.GERMANY }
        assertEquals(Locale.GERMANY, stored())
    }

    // Haptics are kept; a new avatar is picked from the gallery, cropped and sent.
    @Test
    fun settingsKeepHapticsAndTheNewAvatar() {
        host.startSignedIn(javaClass)
        // the system's haptic feedback is on: the settings offer the app's own switch
        Settings.System.putInt(host.app.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1)
        host.click("Data")
        host.click("Settings")
        host.click(R.id.haptics_setting)
        assertTrue(AppHost.assembly().getInstance(KeyValueStore::class.java).getBoolean("haptics"))

        val picture = File.createTempFile("avatar", ".png")
        picture.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        host.click(R.id.avatar)
        // the gallery is asked for a picture; it answers with the file
        shownDialog().findViewById<View>(R.id.take_from_gallery).performClick()
        val activity = host.top()
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        host.settle { activity.findViewById<View>(R.id.cropper_done) != null }
        host.click(R.id.cropper_done)

        // the stand-in keeps the cropped picture sent as the user's avatar
        fun avatarUrl() = host.server.store.profile(host.server.store.user(101)!!).getAsJsonObject("avatar").get("url")?.asString.orEmpty()
        host.settle { avatarUrl().endsWith("/files/avatars/101") }
        assertTrue(avatarUrl(), avatarUrl().endsWith("/files/avatars/101"))
        assertEquals("ProfileSettingsScreen", screen())
    }

    // A wrong old password is refused; the right one lets the password change.
    @Test
    fun wrongOldPasswordIsRefusedAndTheRightOneLetsThePasswordChange() {
        // the seed's password, whatever this class's earlier tests changed it to
        openData("Settings", seed = { it.user(101)!!.addProperty("password", AppHost.PASSWORD) })
        host.click(R.id.password)
        val input = host.top().findViewById<ElberexEditText>(R.id.edit_password_text)

        input.setText("not-my-password")
        host.click(R.id.save_button)
        host.settle { input.isActivated }
        assertTrue(host.texts().contains(host.app.getString(R.string.profile_current_pass_text)))

        input.setText(AppHost.PASSWORD)
        host.click(R.id.save_button)
        host.waitFor(host.app.getString(R.string.profile_change_password_title))
        val before = AppHost.assembly().getInstance(AuthStorage::class.java).accessToken
        host.top().findViewById<ElberexEditText>(R.id.edit_password_text).setText("Better-2027")
        host.click(R.id.save_button)
        host.settle { AppHost.assembly().getInstance(AuthStorage::class.java).accessToken != before }
        assertEquals("Better-2027", host.server.store.user(101)!!.get("password").asString)
    }

    // The check of the current password times out; the next submit checks it again, it is not
    // sent as the new password.
    @Test
    fun currentPasswordIsCheckedAgainAfterTheCheckFailed() {
        openData("Settings", seed = { it.user(101)!!.addProperty("password", AppHost.PASSWORD) })
        host.click(R.id.password)
        host.top().findViewById<ElberexEditText>(R.id.edit_password_text).setText(AppHost.PASSWORD)

        // the server, its data held, answers nothing within the app's time limit (60 s)
        synchronized(host.server.store) {
            host.click(R.id.save_button)
            host.waitFor(host.app.getString(R.string.common_internet_connect_error_alert_text), 90)
        }
        // the same password submitted again is checked again: the new one is asked for
        host.click(R.id.save_button)
        val save = host.top().findViewById<TextView>(R.id.save_button)
        host.settle { save.text.toString() == host.app.getString(R.string.profile_data_user_edit_save_button) }
        assertEquals(host.app.getString(R.string.profile_data_user_edit_save_button), save.text.toString())
    }

    // The own profile page: each heading above its rows; a group shows its path.
    @Test
    fun profilePageShowsTheDataAndAGroupsPath() {
        openData("Personal info")
        assertEquals("InfoScreen", screen())
        val texts = host.texts()
        assertTrue(texts.toString(), texts.indexOf("Manager") in 0 until texts.indexOf("Victor Hale"))

        host.click("Sales")
        host.waitFor("Example Learning / Sales")
    }

    // The favorites (a gift with its price) sorted Z-A, filtered to tests, searched in vain;
    // the test opens in its module.
    @Test
    fun favoritesAreSortedFilteredByTypeAndOpened() {
        host.startSignedIn(javaClass)
        // two more favorites, as the materials' favorite buttons add them
        addFavorite("""{"entity_type":"test","entity_id":11,"name":"Product basics","level_name":"Basic"}""")
        addFavorite("""{"entity_type":"learning_program","entity_id":501,"name":"Welcome to the company","module_id":43802,""" +
            """"module_name":"Learning programs","category_id":11,"category_name":"Onboarding"}""")
        host.click("Data")
        host.click("Favorites")
        val names = listOf("Product basics", "Safety basics", "Welcome to the company")
        fun shown() = host.texts().filter { it in names }
        host.settle { shown().size == 3 }
        assertEquals("FavoriteMaterialsListScreen", screen())
        // the seed's favourite gift with its price in the shop
        assertTrue(host.texts().toString(), host.texts().contains("400 points"))

        menu(R.id.sort)
        answer(2)
        assertEquals(names.reversed(), shown())

        menu(R.id.filter)
        answer(host.app.getString(R.string.common_tests_text))
        assertEquals(listOf("Product basics"), shown())

        // a search that finds nothing says so
        menu(R.id.search)
        host.type("zzz")
        host.waitFor(host.app.getString(R.string.common_search_no_results_error_stub_title_text))
        host.type("")

        host.click("Product basics")
        host.settleNetwork()
        assertTrue(host.screen()!!.javaClass.name.startsWith("com.elberex.attestation"))
    }

    // With no favorites at all, Favorites says so.
    @Test
    fun noFavoritesSaySo() {
        fun byUser(store: StubStore) = store.file("favorites").asJsonObject.getAsJsonObject("favorites")
        var kept: JsonElement? = null
        host.startSignedIn(javaClass, seed = { kept = byUser(it).remove("101") })
        try {
            host.click("Data")
            host.click("Favorites")
            host.waitFor(host.app.getString(R.string.profile_favorites_empty_text))
        } finally {
            // the class's other tests keep the seed's favorites
            synchronized(host.server.store) { byUser(host.server.store).add("101", kept) }
        }
    }

    // A downloaded program is deleted: its file goes, its row is kept as deleted.
    @Test
    fun downloadedProgramIsDeleted() {
        host.startSignedIn(javaClass)
        // a program downloaded earlier: its file and its row in the downloads table
        val file = File(host.app.filesDir, "lp501.zip").apply { writeBytes(ByteArray(2048)) }
        val key = EntityKey("learning_programs", 501)
        val downloads = AppHost.assembly().getInstance(DownloadsProvider::class.java)
        downloads.addList(listOf(Download("Welcome to the company", null, key, 43802,
            SimpleUrlDownloadable(host.server.url + "/files/lp501.zip", 2_000_000L), 0L, 0L, "download")))
        host.click("Data")
        host.click("Downloads")
        host.waitFor("Welcome to the company")
        assertTrue(host.top().findViewById<TextView>(R.id.total_space).text.isNotEmpty())

        host.views().first { it.id == R.id.download_container }.performClick()
        host.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        // the sheet's title, then its button "Delete <size>"
        host.click("Delete 2 MB")
        host.settle { !file.exists() }
        assertFalse(file.exists())
        assertEquals("deleted", downloads.getStatus(key))
    }

    // Unfinished downloads are grouped to cancel, finished ones to delete.
    @Test
    fun downloadsSplitIntoUnfinishedToCancelAndDownloadedToDelete() {
        openData("Downloads")
        val downloads = (host.screen() as DownloadsAndroidScreen).interactor
        val items = listOf("downloading", "in_queue", "paused", "download", "need_update", "deleted")
            .map { status -> ComponentData { +DownloadStatusStringComponent(status) } }

        val unfinished = downloads.getDownloadingGroup(items)!!
        val downloaded = downloads.createDownloadedGroup(items)!!

        assertEquals(items.take(3), unfinished.get<ListComponent>()!!.items)
        assertEquals("Cancel all", unfinished.get<DescriptionComponent>()!!.description)
        assertEquals(items.drop(3), downloaded.get<ListComponent>()!!.items)
        assertEquals("Delete all", downloaded.get<DescriptionComponent>()!!.description)
        assertNull(downloads.getDownloadingGroup(items.drop(3)))
    }

    // A refused password change shows the server's reason: wrong password, maintenance, the
    // same password again, the login or e-mail as password, the rules not met; else the saving error.
    @Test
    fun passwordErrorCodesBecomeTheirMessages() {
        host.startSignedIn(javaClass)
        val resources = AppHost.assembly().getInstance(IResourceManager::class.java)

        assertEquals("Incorrect password", resources.getStringByErrorCode(2015))
        assertEquals("The service is under maintenance. Try again later.", resources.getStringByErrorCode(1000))
        assertEquals("The new password must differ from the previous one", resources.getStringByErrorCode(2005))
        assertEquals("The password must not match your login or e-mail", resources.getStringByErrorCode(2006))
        assertEquals("The password does not meet all the rules", resources.getStringByErrorCode(2004))
        assertEquals("The profile could not be saved", resources.getStringByErrorCode(0))
    }

    private fun textsIn(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun addFavorite(json: String) {
        val token = AppHost.assembly().getInstance(AuthStorage::class.java).accessToken
        OkHttpClient().newCall(Request.Builder().url(host.server.url + "/v1/favorites/add").header("Authorization", "Bearer $token")
            .post(json.toRequestBody("application/json".toMediaType())).build()).execute().close()
    }
}
