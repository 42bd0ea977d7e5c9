package com.elberex

import android.app.Activity
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.data.api.LoginBean
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.repository.EmitListener
import kotlinx.coroutines.runBlocking

/**
 * ElberexApp as the manifest names it, changed only where this host needs it: the key-store
 * stand-in, and a session stored the way the sign-in screens store one when the launcher first
 * starts the app (signed in once per test class, see [AppHost.startSignedIn]).
 */
class SignedInApp : ElberexApp() {

    private var stored = false

    override fun onCreate() {
        TestAndroidKeyStore.install()
        super.onCreate()
    }

    override fun startAppFromDeeplink(launcherActivity: Activity) {
        if (!stored) storeSession()
        super.startAppFromDeeplink(launcherActivity)
    }

    private fun storeSession() {
        stored = true
        val bean = session ?: runBlocking {
            inject<AuthRetrofitInteractorService>(AuthRetrofitInteractorService::class.java)
                .loginPassword(login, password, inject<CompanyIdProvider>(CompanyIdProvider::class.java).get())
        }.success!!.also { session = it }
        // What the login screens do with a successful answer (CommonLoginPresenter.saveAuthResult)
        object : CommonLoginInteractor() {
            override fun getAuth(emitter: EmitListener<List<com.elberex.core.data.ComponentData>>) {}
        }.apply {
            saveLoginBean(bean, "login")
            updateCurrentCompany()
        }
    }

    companion object {
        /** The session of the class's sign-in, reused by its tests; null signs in anew. */
        var session: LoginBean? = null
        var login = AppHost.LOGIN
        var password = AppHost.PASSWORD
    }
}
