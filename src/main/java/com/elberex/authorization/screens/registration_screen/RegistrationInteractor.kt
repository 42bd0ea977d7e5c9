/*
 * Backs the registration screen with the data and storage steps it needs. It sends the login,
 * together with the company id, to the auth API. On success it stores the returned tokens, profile
 * flags, previous-login markers, profile data and user record. Every collaborator is pulled from
 * the application assembly when the instance is built. The presenter calls clearTokens before a
 * request, and calls saveAccount then saveLoginBean after a successful response.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class RegistrationInteractor @Inject constructor() : Interactor() {

    private val authStorage: AuthStorage = BaseApp.getApplication().getAssembly().getInstance(AuthStorage::class.java)
    private val userStorage: UserStorage = BaseApp.getApplication().getAssembly().getInstance(UserStorage::class.java)
    private val store: KeyValueStore = BaseApp.getApplication().getAssembly().getInstance(KeyValueStore::class.java)
    private val accountManager: UserAccountManager = BaseApp.getApplication().getAssembly().getInstance(UserAccountManager::class.java)
    private val contextInteractorService: AuthAndroidContextInteractorService = BaseApp.getApplication().getAssembly().getInstance(AuthAndroidContextInteractorService::class.java)
    private val licenseStorage: LicenseStorage = BaseApp.getApplication().getAssembly().getInstance(LicenseStorage::class.java)
    /**
     * Resolved once at construction, so every registrationRequest made by this instance sends the
     * same company id.
     */
    private val companyId = BaseApp.getApplication().getAssembly().getInstance(CompanyIdProvider::class.java).get()
    private val profileDataProvider: ProfileDataProvider = BaseApp.getApplication().getAssembly().getInstance(ProfileDataProvider::class.java)
    private val api: AuthRetrofitInteractorService = BaseApp.getApplication().getAssembly().getInstance(AuthRetrofitInteractorService::class.java)

    /**
     * Suspends on the network call; the presenter runs it on Dispatchers.IO and reads either the
     * success or the error part of the returned bean.
     */
    suspend fun registrationRequest(login: String): LoginRequestBean = api.registration(login, companyId)

    /**
     * Overwrites both stored tokens with empty strings; the presenter calls this before the
     * request and again after a successful response, before saving the account.
     */
    fun clearTokens() {
        authStorage.setAccessToken("")
        authStorage.setRefreshToken("")
    }

    /**
     * Persists a successful login in a fixed order: tokens, then the verified flag, licence
     * acceptance, previous login and id, profile data and finally the user. The presenter reads
     * SP_PREVIOUS_ID before calling this, because this method overwrites it with the new profile
     * id.
     */
    fun saveLoginBean(bean: LoginBean) {
        authStorage.setAccessToken(bean.access_token)
        authStorage.setRefreshToken(bean.refresh_token)
        store.setInt("verified", bean.profile.verified)

        // Only 0 marks the licence as accepted; any other value leaves licence storage untouched,
        // so an earlier acceptance is not cleared here.
        val isLicenseAccepted = bean.profile.needToAcceptLicense == 0

        if (isLicenseAccepted) {
            licenseStorage.setLicenseAccepted()
        }

        store.setString("SP_PREVIOUS_LOGIN", bean.profile.login)
        store.setInt("SP_PREVIOUS_ID", bean.profile.id)

        // Ready to work unless the email still has to be verified
        val isReadyToWork =
            bean.profile.needToVerify == null || !bean.profile.needToVerify.userFields
                .contains("email")

        if (bean.profile.groups != null) {
            val group = bean.profile.groups
        }

        // Profile data is stored apart from the User record and keeps only the id, chief, form
        // answers and personal data.
        profileDataProvider.addObject(
            ProfileDataBean(
                bean.profile.id,
                bean.profile.chief,
                bean.profile.formAnswers,
                bean.profile.personalData
            )
        )

        // A userType of 1 maps to BOSS and any other value to USER. For example, 0 or 2 both give
        // USER. The ready flag is false only when needToVerify lists "email" among its userFields.
        // The two nulls and "login" are passed to saveUser unchanged.
        userStorage.saveUser(
            User(
                bean.profile.id,
                bean.profile.login,
                bean.profile.firstname,
                bean.profile.lastname,
                bean.profile.email,
                bean.profile.phone,
                bean.profile.avatar,
                bean.profile.groups,
                if (bean.profile.userType == 1)
                    User.Role.BOSS
                else
                    User.Role.USER,
                isReadyToWork,
                bean.profile.allowSkipMaterial,
                bean.profile.chief
            ), null, null, "login"
        )
    }

    /**
     * Passes everything through to the account manager with null as the last argument; the
     * presenter calls it with an empty password and savePass set to true.
     */
    fun saveAccount(id: Int, login: String, password: String, savePass: Boolean) {
        accountManager.saveAccount(id, login, password, savePass, null)
    }

    fun isOnline() = contextInteractorService.isOnline()

    private fun getGroupNameSafe(group: GroupBean?) = group?.getName() ?: ""


}
