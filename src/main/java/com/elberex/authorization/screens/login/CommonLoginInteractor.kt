/*
 * Collects the services shared by the login-screen interactors and turns a successful login
 * response into stored session state. Each service is resolved lazily from the application
 * assembly, so nothing is looked up until a method first needs it. saveLoginBean writes the
 * tokens, store keys, profile data and user record, while clearLoginData blanks only the two
 * tokens. The component builders read the current configuration to build the title and
 * registration blocks. Subclasses supply getAuth, which pushes the screen's component list through
 * an emitter.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.takeNotEmpty
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsTitleComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.Domain
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Subclasses must implement getAuth. The other members are shared helpers whose only state is the
 * lazily resolved services.
 */
abstract class CommonLoginInteractor : Interactor() {

    private val domainProvider: DomainProvider by lazy { BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java) }
    protected val authStorage: AuthStorage by lazy { BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java) }
    protected val store: KeyValueStore by lazy { BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java) }
    protected val api: AuthRetrofitInteractorService by lazy { BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java) }
    private val licenseStorage: LicenseStorage by lazy { BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java) }
    private val profileDataProvider: ProfileDataProvider by lazy(CommonLoginInteractorSpecialInlinedLazyInjectClosure6())
    private val userStorage: UserStorage by lazy(CommonLoginInteractorSpecialInlinedLazyInjectClosure7())
    protected val stringProvider: AuthStringProivder by lazy(CommonLoginInteractorSpecialInlinedLazyInjectClosure8())
    protected val accountManager: UserAccountManager by lazy(CommonLoginInteractorSpecialInlinedLazyInjectClosure9())
    protected val configurationManager: ConfigurationManager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }

    private val contextInteractorService: AuthAndroidContextInteractorService by lazy { BaseApp.getApplication().assembly.getInstance(AuthAndroidContextInteractorService::class.java) }
    private val biometricCheckerService: BiometricCheckerService by lazy { BaseApp.getApplication().assembly.getInstance(BiometricCheckerService::class.java) }
    /**
     * Returns the company id that updateCurrentCompany last stored, read from authStorage on each
     * access.
     */
    val oldCompanyId get() = authStorage.oldCompanyId
    /**
     * Resolved through the assembly on every read, unlike the services above, which are cached
     * after their first lookup.
     */
    val currentCompanyId get() = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    abstract fun getAuth(emitter: EmitListener<List<ComponentData>>)

    fun isOnline(): Boolean {
        return contextInteractorService.isOnline()
    }

    fun saveBooleanToStore(field: String, value: Boolean) {
        store.setBoolean(field, value)
    }

    /**
     * Fetched anew from the account manager on each access.
     */
    val lastAccount: UserAccount
        get() = accountManager.getLastAccount()

    fun getBooleanFromStore(field: String): Boolean {
        return store.getBoolean(field)
    }

    /**
     * The default is passed straight to the store and is -1 when the caller gives none.
     */
    fun getIntFromStore(field: String, defaultValue: Int = -1): Int {
        return store.getInt(field, defaultValue)
    }

    /**
     * Both lookups run inside the emitter's coroutine, and the result is emitted as a pair in the
     * order (current, old). A null or non-Domain object from the provider makes the cast throw.
     */
    fun getDomains(currentCompanyId: Int, oldCompanyId: Int, emitter: EmitListener<Pair<String, String>>){
        emitter.runCoroutineWithEmitter {
            val currentDomain = (domainProvider.getObject(currentCompanyId) as Domain).domain
            val oldDomain = (domainProvider.getObject(oldCompanyId) as Domain).domain
            currentDomain to oldDomain
        }
    }

    fun saveLoginBean(bean : LoginBean, authType: String?){
        authStorage.accessToken = bean.access_token
        authStorage.refreshToken = bean.refresh_token
        store.setInt("verified", bean.profile.verified)
        // License acceptance is only ever set here, never cleared. Any nonzero needToAcceptLicense
        // leaves the earlier license state as it was.
        if(bean.profile.needToAcceptLicense == 0){
            licenseStorage.setLicenseAccepted()
        }
        // This profile's login and id overwrite the previous-user keys on every successful login.
        store.setString("SP_PREVIOUS_LOGIN",bean.profile.login)
        store.setInt("SP_PREVIOUS_ID",bean.profile.id)
        // The user counts as verified unless the e-mail still has to be confirmed
        val verified = bean.profile.needToVerify == null || !bean.profile.needToVerify.userFields.contains("email")
        // Chief, form answers and personal data go to the profile provider, keyed by the same
        // profile id as the user record below.
        profileDataProvider.addObject(ProfileDataBean(bean.profile.id, bean.profile.chief, bean.profile.formAnswers, bean.profile.personalData))
        // A userType of 1 maps to BOSS, and any other value, such as 0 or 2, maps to USER.
        // authType is passed through as given, including null.
        userStorage.saveUser(User(
                bean.profile.id,
                bean.profile.login,
                bean.profile.firstname,
                bean.profile.lastname,
                bean.profile.email,
                bean.profile.phone,
                bean.profile.avatar,
                bean.profile.groups,
                if(bean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                verified,
                bean.profile.allowSkipMaterial,
                bean.profile.chief
        ), authType = authType)
    }

    /**
     * Blanks only the tokens. The profile, user record and store keys written by saveLoginBean
     * stay in place.
     */
    fun clearLoginData(){
        authStorage.accessToken = ""
        authStorage.refreshToken = ""
    }

    fun updateCurrentCompany(){
        // After this call, oldCompanyId equals currentCompanyId, which is the value that
        // getDomains can later compare against.
        authStorage.oldCompanyId = currentCompanyId
    }

    fun isRootEnabled(): Boolean {
        return contextInteractorService.isRootEnabled()
    }

    fun createTitleComponent(description: String? = null): ComponentData{
        val settings = configurationManager.getConfiguration().settings
        val textGreeting = settings["text_greeting"]
        val companyName = settings["company_name"]

        return ComponentData {
            +IsTitleComponent
            // The pair of non-empty flags picks the title. A greeting G and a company C give G, a
            // newline, then C. A company alone is placed under the default portal text. Neither
            // gives the default text by itself.
            val title = when(!textGreeting.isNullOrEmpty() to !companyName.isNullOrEmpty()){
                true to true -> "$textGreeting\n$companyName"
                true to false -> textGreeting.orEmpty()
                false to true -> "${stringProvider.getEnterStudyPortal()}\n$companyName"
                else -> stringProvider.getEnterStudyPortal()
            }
            +TitleComponent(title)
            // Only null skips the description, so an empty string still adds a
            // DescriptionComponent.
            if(description != null){
                +DescriptionComponent(description)
            }
        }
    }

    fun createRegistrationButtonComponent(): ComponentData{
        return ComponentData {
            val registration = configurationManager.getConfiguration().registration
            // Falls back to the default title when registration or its name is null, or when
            // takeNotEmpty returns null.
            val title = registration?.name?.takeNotEmpty() ?: stringProvider.getDefaultRegistrationTitle()
            // Reads the configuration a second time and resolves the description with the same
            // fallback rule as the title.
            val description = configurationManager.getConfiguration().registration?.description?.takeNotEmpty() ?: stringProvider.getDefaultRegistrationDescription()
            +TitleComponent(title)
            +DescriptionComponent(description)
        }
    }

    fun isSingleAuthType(): Boolean{
        // True only for exactly one auth type. An empty list gives false.
        return configurationManager.getConfiguration().authTypes.size == 1
    }

    fun isBiometricLoginAvailable(account : UserAccount) : Boolean {
        // All four checks must pass: the device supports biometrics, the account flag is exactly
        // true (null counts as false), the login is non-empty, and the user storage has not yet
        // recorded biometry as shown.
        return biometricCheckerService.isBiometricSupported() && account.useBiometricAuth == true && !account.login.isNullOrEmpty() && !userStorage.biometryWasShown
    }

    fun isLoginPassEnabled(): Boolean {
        // True when any configured auth type is "login". An empty list gives false.
        return configurationManager.getConfiguration().authTypes.any{
            it.type == "login"
        }
    }

    suspend fun registrationRequest(): LoginRequestBean {
        // Sends null as the first argument, together with the company id resolved at the moment of
        // the call.
        return api.registration(null, currentCompanyId)
    }

    suspend fun syncSettings() {
        // Suspends until the configuration manager's update returns.
        configurationManager.updateConfiguration()
    }

}
