package com.elberex.authorization

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppHost
import com.elberex.R
import com.elberex.authorization.services.ErrorHandlerImpl
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.auth.AuthStorage
import com.elberex.stubserver.StubStore
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper

// The sign-in module's screens from the app's start (ElberexApp and the launcher as the manifest
// names them, against the stand-in server), each on a fresh server: SMS, SSO in its WebView,
// password restore, registration, the licence, phone verification
// and the verification wizard, repeated wrong passwords locking the login; then the
// rules they rest on. Sign-in by password into the first module: ElberexAppTest.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AuthScreensTest {

    private val host = AppHost()

    @Before
    fun keyStore() = TestAndroidKeyStore.install()

    @After
    fun stop() = host.stop()

    private fun screenName() = host.screen()?.javaClass?.simpleName

    /** Waits for the screen [name] showing [text], and for its transition to end. */
    private fun waitFor(name: String, text: String? = null, until: () -> Boolean = { true }) {
        host.settle(30) { screenName() == name && (text == null || text in host.texts()) && until() }
        check(screenName() == name && (text == null || text in host.texts())) { "Not on $name ($text) but ${screenName()}: ${host.texts()}" }
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
    }

    private fun shows(id: Int) = host.views().any { it.id == id }

    /** Types [text] into the field [id] (or the field inside it). */
    private fun type(id: Int, text: String) {
        host.settle(30) { shows(id) }
        val view = host.views().first { it.id == id }
        (view as? EditText ?: host.views().filterIsInstance<EditText>().first { isInside(it, view) }).setText(text)
        ShadowLooper.idleMainLooper()
    }

    /** Taps [id] and lets what it starts run, without waiting past a short message it shows. */
    private fun tap(id: Int) {
        host.views().first { it.id == id }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Waits for a short message (a snack bar) while it shows. */
    private fun waitForMessage(text: String) {
        val until = System.currentTimeMillis() + 20_000
        while (text !in host.texts() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        check(text in host.texts()) { "\"$text\" not shown on ${screenName()}: ${host.texts()}" }
    }

    private fun isInside(child: View, parent: View): Boolean =
        generateSequence(child) { it.parent as? View }.any { it === parent }

    /**
     * Clicks the view showing [text] (or an empty field asking for it), or the nearest clickable
     * one holding it, scrolling the lists shown down to it first if needed.
     */
    private fun click(text: String) {
        fun find() = host.views().filterIsInstance<TextView>().let { shown ->
            shown.firstOrNull { it.text.toString().trim() == text } ?: shown.firstOrNull { it.text.isEmpty() && it.hint?.toString() == text }
        }
        if (find() == null) {
            host.views().filterIsInstance<RecyclerView>().forEach { it.scrollToPosition((it.adapter?.itemCount ?: 1) - 1) }
            ShadowLooper.idleMainLooper()
        }
        var view: View = find() ?: error("No \"$text\" on ${screenName()}: ${host.texts()}")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        host.settle()
    }

    private fun start(seed: (StubStore) -> Unit = {}) {
        host.start(seed = seed)
    }

    /** The fingerprint offer after sign-in: not now; then the main activity opens. */
    private fun declineBiometricsAndEnter() {
        host.settle(60) { host.top().javaClass.name == AppHost.MAIN_ACTIVITY || shows(R.id.cancel_btn) }
        if (shows(R.id.cancel_btn)) host.click(R.id.cancel_btn)
        host.settle(60) { host.top().javaClass.name == AppHost.MAIN_ACTIVITY }
        assertEquals(AppHost.MAIN_ACTIVITY, host.top().javaClass.name)
    }

    private fun declineBiometrics() {
        host.settle(60) { shows(R.id.cancel_btn) }
        host.click(R.id.cancel_btn)
    }

    private fun signInByPassword(login: String, password: String) {
        waitFor("MultipleLoginScreen", "Login and password")
        click("Login and password")
        waitFor("LoginPassScreen")
        type(R.id.login, login)
        type(R.id.password, password)
        tap(R.id.enter)
    }

    private fun error(code: Int) = ErrorHandlerImpl(host.app).getStringForErrorWithContext(code)

    private fun signedInLogin() = AppHost.assembly().getInstance(UserStorage::class.java).user.login

    private fun serverProfile(login: String) = host.server.store.profile(host.server.store.userByLogin(1, login)!!)

    /**
     * The company verifies phones and anna.petrova's is not verified yet: she signs in and reaches
     * the phone step, her number typed in.
     */
    private fun openThePhoneStepWithTheNumber() {
        start { store ->
            store.configuration().add("credentials_settings", JsonParser.parseString(
                """{"phone": {"is_required_for_verification": 1, "is_used": 1}, "email": {"is_required_for_verification": 0}}"""
            ))
            store.profile(store.userByLogin(1, "anna.petrova")!!).getAsJsonObject("need_to_verify")
                .add("user_fields", JsonParser.parseString("[\"phone\"]"))
        }
        signInByPassword("anna.petrova", "Anna-2026!")
        declineBiometrics()
        waitFor("EmailOrPhoneScreen")
        type(R.id.input_field, "+15550000111")
    }

    /** From the sign-in choice to the restore screen, anna.petrova's e-mail typed in. */
    private fun openRestoreWithTheEmail() {
        waitFor("MultipleLoginScreen", "Login and password")
        click("Login and password")
        waitFor("LoginPassScreen")
        host.click(R.id.login_help)
        click(host.app.getString(R.string.auth_login_help_restore_password_text))
        waitFor("RestorePasswordScreen")
        type(R.id.restore_input, "anna.petrova@learn.example.org")
    }

    /**
     * [send] while the stand-in's data is held, so that it answers only after the user went back
     * to [backTo]; then the answer is let through.
     */
    private fun backWhileTheAnswerIsHeld(backTo: String, send: () -> Unit) {
        synchronized(host.server.store) {
            send()
            host.back()
            waitFor(backTo)
        }
        host.settleNetwork()
    }

    /** The company's configuration on the stand-in, as the splash will load it. */
    private fun StubStore.configuration(): JsonObject = company(1)!!.getAsJsonObject("configuration")

    @Test
    fun phoneGetsAnSmsCodeThatSignsIn() {
        start()
        waitFor("MultipleLoginScreen", "SMS code")
        click("SMS code")
        waitFor("PhoneLoginScreen")
        type(R.id.login, "+1 555 000 0101")
        host.click(R.id.enter)
        // The code is asked for.
        waitFor("SmsLoginScreen") { shows(R.id.login) }

        type(R.id.login, "0000")
        waitForMessage(error(4005))
        type(R.id.login, "1101")
        declineBiometricsAndEnter()

        assertEquals("anna.petrova", signedInLogin())
    }

    @Test
    fun licenceIsReadAndAccepted() {
        start()
        signInByPassword("ben.okafor", "Ben-2026!")

        waitFor("LicenseAndroidScreen") { host.texts().any { "Materials of the portal may not be passed" in it } }
        click(host.app.getString(R.string.auth_license_accept_button_text))
        declineBiometricsAndEnter()

        assertEquals(0, serverProfile("ben.okafor").get("need_to_accept_license").asInt)
    }

    @Test
    fun ssoPageInItsWebViewSignsIn() {
        start { store ->
            store.configuration().getAsJsonArray("auth_types").add(JsonParser.parseString(
                """{"type": "integration", "company_id": 1, "name": "Company account", "description": null, "placeholder": null,
                   "button_label": null, "services": [{"type": "oauth2", "company_id": 1, "button_label": "Company account",
                   "image": null, "params": {"id": 7, "access_token_param": "code"}}]}"""
            ))
        }
        waitFor("MultipleLoginScreen", "Company account")
        click("Company account")

        // The provider's page opens in the WebView; its link goes back to the app's address.
        waitFor("OAuth2WrapperScreen") { host.views().any { it is WebView } }
        val web = host.views().filterIsInstance<WebView>().single()
        val url = shadowOf(web).lastLoadedUrl
        val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        val link = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)
        declineBiometricsAndEnter()

        assertEquals("anna.petrova", signedInLogin())
    }

    @Test
    fun restoredPasswordSignsIn() {
        start()
        waitFor("MultipleLoginScreen", "Login and password")
        click("Login and password")
        waitFor("LoginPassScreen")
        host.click(R.id.login_help)
        val restore = host.app.getString(R.string.auth_login_help_restore_password_text)
        waitFor("LoginHelpScreen", restore)
        // Help also offers the company's support channels.
        assertTrue(host.app.getString(R.string.auth_login_help_email_text) in host.texts())
        click(restore)

        waitFor("RestorePasswordScreen")
        type(R.id.restore_input, "anna.petrova@learn.example.org")
        host.click(R.id.send_button)
        waitFor("InputCodeScreen")
        // A whole code is sent as it is typed.
        type(R.id.restore_input, "0000")
        waitForMessage(error(5005))
        type(R.id.restore_input, "5555")

        waitFor("EditPasswordAndroidScreen")
        type(R.id.restore_input, "New-2026!")
        host.click(R.id.send_button)
        val toSignIn = host.app.getString(R.string.auth_recover_goto_auth_hint_text)
        host.waitFor(toSignIn)
        click(toSignIn)

        waitFor("LoginPassScreen")
        type(R.id.login, "anna.petrova")
        type(R.id.password, "New-2026!")
        host.click(R.id.enter)
        declineBiometricsAndEnter()
        assertEquals("anna.petrova", signedInLogin())
    }

    // Back from the restore screen while its code is still being asked for: help stays, the code
    // entry the answer would have opened does not come over it.
    @Test
    fun backWhileTheRestoreCodeIsAskedForStaysOnHelp() {
        start()
        openRestoreWithTheEmail()
        backWhileTheAnswerIsHeld("LoginHelpScreen") { tap(R.id.send_button) }

        assertEquals("LoginHelpScreen", screenName())
    }

    // Back from the code entry while the code is still being checked: the restore screen stays,
    // the new password screen the answer would have put in its place does not.
    @Test
    fun backWhileTheRestoreCodeIsCheckedStaysOnRestore() {
        start()
        openRestoreWithTheEmail()
        host.click(R.id.send_button)
        waitFor("InputCodeScreen")
        backWhileTheAnswerIsHeld("RestorePasswordScreen") { type(R.id.restore_input, "5555") }

        assertEquals("RestorePasswordScreen", screenName())
    }

    @Test
    fun newUserRegistersAndIsLedIntoVerification() {
        start { store ->
            store.configuration().add("registration_settings", JsonParser.parseString(
                """{"is_registration_available": 1, "name": "Join the portal", "description": "With your work e-mail"}"""
            ))
        }
        waitFor("MultipleLoginScreen", "Join the portal")
        click("Join the portal")

        waitFor("RegistrationScreen")
        type(R.id.login, "new.user@learn.example.org")
        host.click(R.id.register)
        waitFor("InfoScreen")

        assertEquals("new.user@learn.example.org", serverProfile("new.user@learn.example.org").get("email").asString)
    }

    @Test
    fun phoneIsVerifiedByCode() {
        openThePhoneStepWithTheNumber()
        host.click(R.id.send_btn)
        waitFor("CodeScreen")
        type(R.id.input_field, "0000")
        waitForMessage(error(4005))
        type(R.id.input_field, "")
        type(R.id.input_field, "4444")
        declineBiometricsAndEnter()

        assertEquals("+15550000111", serverProfile("anna.petrova").get("phone").asString)
    }

    // Back from the phone step while its code is still being asked for: the login stays, the
    // code screen the answer would have opened does not come over it.
    @Test
    fun backWhileThePhoneCodeIsAskedForStaysOnTheLogin() {
        openThePhoneStepWithTheNumber()
        backWhileTheAnswerIsHeld("LoginPassScreen") { tap(R.id.send_btn) }

        assertEquals("LoginPassScreen", screenName())
        assertEquals(View.GONE, host.top().findViewById<View>(R.id.progress).visibility)
    }

    // Back to the phone step while the code is still being checked: the phone step stays, the
    // answer does not leave it too and go on past the login.
    @Test
    fun backWhileThePhoneCodeIsCheckedStaysOnThePhoneStep() {
        openThePhoneStepWithTheNumber()
        host.click(R.id.send_btn)
        waitFor("CodeScreen")
        backWhileTheAnswerIsHeld("EmailOrPhoneScreen") { type(R.id.input_field, "4444") }

        assertEquals("EmailOrPhoneScreen", screenName())
    }

    // Back from the name step while the names are still being sent: the login stays, the answer
    // does not go on to the next step over it.
    @Test
    fun backWhileTheNamesAreSentStaysOnTheLogin() {
        start { store ->
            store.profile(store.userByLogin(1, "anna.petrova")!!).add("need_to_verify", JsonParser.parseString(
                """{"user_fields": ["firstname", "lastname"], "groups": []}"""
            ))
        }
        signInByPassword("anna.petrova", "Anna-2026!")
        declineBiometrics()
        waitFor("InfoScreen") { host.views().count { it is EditText } >= 2 }
        host.views().filterIsInstance<EditText>().let { it[0].setText("Nia"); it[1].setText("Cole") }
        backWhileTheAnswerIsHeld("LoginPassScreen") { tap(R.id.send_btn) }

        assertEquals("LoginPassScreen", screenName())
    }

    // Back from the company's form while it is still being sent: the login stays, the answer does
    // not go on to the next step over it.
    @Test
    fun backWhileTheFormIsSentStaysOnTheLogin() {
        start { store ->
            store.profile(store.userByLogin(1, "anna.petrova")!!).add("need_to_verify", JsonParser.parseString(
                """{"user_fields": ["form"], "groups": []}"""
            ))
            // the form's text question only
            store.file("auth").asJsonObject.getAsJsonObject("form").getAsJsonArray("sections")[0].asJsonObject
                .getAsJsonArray("questions").remove(1)
        }
        signInByPassword("anna.petrova", "Anna-2026!")
        declineBiometrics()
        waitFor("FormScreen", "As in your contract")
        host.views().filterIsInstance<EditText>().first().setText("Sales lead")
        backWhileTheAnswerIsHeld("LoginPassScreen") { tap(R.id.send_btn) }

        assertEquals("LoginPassScreen", screenName())
    }

    @Test
    fun verificationWizardTakesNameGroupFormAndPassword() {
        start { store ->
            store.profile(store.userByLogin(1, "anna.petrova")!!).add("need_to_verify", JsonParser.parseString(
                """{"user_fields": ["firstname", "lastname", "form", "password"], "groups": [1]}"""
            ))
            // North holds a group, for a level to go into and up from.
            val groups = store.file("auth").asJsonObject.getAsJsonArray("groups")
            groups[1].asJsonObject.addProperty("has_children", 1)
            groups.add(JsonParser.parseString("""{"id": 4, "name": "Harbour", "parent_id": 2, "root_id": 1, "is_available_on_registration": 1, "has_children": 0}"""))
        }
        signInByPassword("anna.petrova", "Anna-2026!")
        declineBiometrics()

        // Name and group: the group row shows with the screen.
        waitFor("InfoScreen", "Region") { host.views().count { it is EditText } >= 2 }
        host.views().filterIsInstance<EditText>().let { it[0].setText("Nia"); it[1].setText("Cole") }
        click("Region")
        host.settle(30) { screenName() != "InfoScreen" && "North" in host.texts() }
        // Into North's level and up again by its header: the region's rows show without the
        // empty list's text.
        click("North")
        host.waitFor("Harbour")
        click("... / North")
        // The route's Region in the sheet, below the screen's.
        host.views().filterIsInstance<TextView>().last { it.text.toString() == "Region" }.performClick()
        host.waitFor("South")
        assertTrue(host.texts().toString(), "The list is empty." !in host.texts())
        click("North")
        click("Done")
        waitFor("InfoScreen", "North")
        host.click(R.id.send_btn)

        // The company's form: a text answer and one from a list.
        waitFor("FormScreen", "Where you work most days")
        host.views().filterIsInstance<EditText>().first().setText("Sales lead")
        click("Office")
        host.settle(30) { screenName() != "FormScreen" && "Head office" in host.texts() }
        click("Head office")
        waitFor("FormScreen", "Head office")
        host.click(R.id.send_btn)

        // The user's own password.
        waitFor("PasswordScreen")
        host.views().filterIsInstance<EditText>().first().setText("Nia-2026!")
        host.click(R.id.send_btn)
        declineBiometricsAndEnter()

        val profile = serverProfile("anna.petrova")
        assertEquals("Nia", profile.get("firstname").asString)
        assertEquals("North", profile.getAsJsonArray("groups").map { it.asJsonObject }.single { it.get("id").asInt == 1 }
            .getAsJsonObject("child").get("name").asString)
        assertEquals("Nia-2026!", host.server.store.userByLogin(1, "anna.petrova")!!.get("password").asString)
        assertEquals(0, profile.getAsJsonObject("need_to_verify").getAsJsonArray("user_fields").size())
    }

    @Test
    fun repeatedWrongPasswordsLockTheLogin() {
        start()
        signInByPassword("anna.petrova", "wrong")
        val refused = host.app.getString(R.string.auth_invalid_login_or_pwd_error)
        repeat(2) {
            waitForMessage(refused)
            host.settle(30) { refused !in host.texts() }
            tap(R.id.enter)
        }

        // The third failure in a row locks the login for the server's time, counted down.
        waitFor("LoginLockScreen") {
            host.views().filterIsInstance<TextView>().any { it.id == R.id.time && it.text.any(Char::isDigit) }
        }
    }

    // Rules the screens rest on.

    @Test
    fun aSingleSignInMethodOpensWithoutTheChoice() {
        start { store ->
            store.configuration().add("auth_types", JsonParser.parseString("[" + store.configuration().getAsJsonArray("auth_types")[1] + "]"))
        }

        waitFor("PhoneLoginScreen")
    }

    @Test
    fun leavingTheLicenceUnacceptedSignsOut() {
        start()
        signInByPassword("ben.okafor", "Ben-2026!")
        waitFor("LicenseAndroidScreen") { host.texts().any { "Materials of the portal" in it } }

        host.back()
        waitFor("LoginPassScreen")

        assertTrue(AppHost.assembly().getInstance(AuthStorage::class.java).accessToken.isEmpty())
        assertEquals(1, serverProfile("ben.okafor").get("need_to_accept_license").asInt)
        assertTrue(host.started.none { it.get().javaClass.name == AppHost.MAIN_ACTIVITY })
    }
}
