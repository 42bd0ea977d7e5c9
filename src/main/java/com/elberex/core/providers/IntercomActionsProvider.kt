/*
 * Connects the app session to the Intercom messenger: init takes the support key and app id from a
 * configuration, initializes the SDK only when they change, then registers either the logged-in
 * user with profile attributes or an anonymous visitor. Dependencies come from the application
 * assembly; the injected constructor supplies only the version name. One Intercom unread-count
 * listener forwards counts to the NewCountListener objects kept in a list, and it is added on each
 * login path and removed on logout. Most SDK calls catch any Throwable, print it and carry on
 * instead of propagating it.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.data.api.FormAnswer
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.view.results_widget.WidgetList

import io.intercom.android.sdk.Company
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UnreadConversationCountListener
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class IntercomActionsProvider @Inject constructor(@AppVersion val versionName: String) {
    private val configurationManager: ConfigurationManager
    private val userStorage: UserStorage
    private val profileDataProvider: ProfileDataProvider
    /**
     * Last key and app id handed to Intercom.initialize; they start empty and init compares
     * against them to skip re-initializing with unchanged values.
     */
    private var key: String
    private var id: String
    private val companyId: Int
    /**
     * Plain ArrayList, so the same listener can be added twice and then receives each count twice.
     */
    private val unreadCountListeners: MutableList<NewCountListener> = ArrayList()

    // Forwards Intercom unread count changes to all registered listeners
    private val intercomConversationCountListener = UnreadConversationCountListener { count ->
        for (listener in unreadCountListeners) {
            listener.onIntercomNewCountChanged(count)
        }
    }

    /**
     * Resolved on first access rather than in the init block with the other dependencies.
     */
    private val localeManager: LocaleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(LocaleManager::class.java)
    }

    init {
        configurationManager =
            BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
        userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
        profileDataProvider =
            BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)
        key = ""
        id = ""
        companyId =
            BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
    }

    /**
     * Registers an anonymous visitor whose only attributes are the company (id and configured
     * name) and the interface language, then subscribes to unread counts.
     */
    fun loginUnidentified() {
        try {
            Intercom.client().registerUnidentifiedUser()
            val company = Company.Builder()
                .withCompanyId(companyId.toString())
                .withName(configurationManager.configuration.company?.name)
                .build()
            val userAttributes = UserAttributes.Builder()
                .withCompany(company)
                .withLanguageOverride(localeManager.interfaceLocale.language)
                .build()
            Intercom.client().updateUser(userAttributes)
            Intercom.client().addUnreadConversationCountListener(intercomConversationCountListener)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun getProfileData(userId: Int): ProfileDataBean? {
        return profileDataProvider.getObject(userId)
    }

    /**
     * Removes the unread-count listener before ending the session, so registered NewCountListeners
     * stop receiving counts.
     */
    fun logOut() {
        try {
            Intercom.client().removeUnreadConversationCountListener(intercomConversationCountListener)
            Intercom.client().logout()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Returns without touching Intercom or the session if either support field is null; otherwise
     * a logged-in user is re-registered with attributes, and anyone else has any earlier session
     * logged out before a new anonymous one starts.
     */
    fun init(configurationBean: ConfigurationBean) {
        val supportKey = configurationBean.support?.intercomKey ?: return
        val supportId = configurationBean.support?.intercomAppId ?: return
        // A change to either value is enough, e.g. a new app id with the same key still
        // re-initializes.
        if (key != supportKey || id != supportId) {
            key = supportKey
            id = supportId
            Intercom.initialize(BaseApp.getApplication(), supportKey, supportId)
        }
        if (userStorage.isLoggedIn) {
            updateUserCredentionals()
        } else {
            logOut()
            loginUnidentified()
        }
    }

    /**
     * Unlike most calls here it has no try/catch, so an SDK exception reaches the caller.
     */
    fun enablePushNotifications() {
        Intercom.client().handlePushMessage()
    }

    /**
     * Reads the current unread count from the SDK, returning 0 if the call throws.
     */
    val unreadedMessagesCount: Int
        get() {
            var unreadCount = 0
            try {
                unreadCount = Intercom.client().getUnreadConversationCount()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return unreadCount
        }

    fun hideNotifications() {
        try {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun showNotifications() {
        try {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun startIntercomChat() {
        try {
            Intercom.client().displayMessenger()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun registerNewCountListener(listener: NewCountListener) {
        unreadCountListeners.add(listener)
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    fun unregisterNewCountListener(listener: NewCountListener) {
        unreadCountListeners.remove(listener)
    }

    /**
     * Registers the stored user under their numeric id and pushes company, first name, language,
     * platform, app version, login, role and a company label, plus one attribute per user group
     * and one per profile form answer. If any step throws, it falls back to loginUnidentified.
     */
    fun updateUserCredentionals() {
        try {
            val user = userStorage.user
            user.login
            val profileData = getProfileData(user.id)
            // The Intercom user id is the decimal string of user.id, e.g. 42 becomes "42".
            val registration = Registration.create().withUserId(user.id.toString())
            Intercom.client().registerIdentifiedUser(registration)
            val company = Company.Builder()
                .withCompanyId(companyId.toString())
                .withName(configurationManager.configuration.company?.name)
                .build()
            // Only User.Role.BOSS is reported as "manager", every other role as "employee"; the
            // company label is "[id] name", so id 12 with no configured name gives "[12] null".
            val builder = UserAttributes.Builder()
                .withCompany(company)
                .withName(user.firstName)
                .withLanguageOverride(localeManager.interfaceLocale.language)
                .withCustomAttribute("platform", "android_platform")
                .withCustomAttribute("app_version", versionName)
                .withCustomAttribute("login", user.login)
                .withCustomAttribute(
                    "role",
                    if (user.role == User.Role.BOSS) "manager" else "employee"
                )
                .withCustomAttribute(
                    "company_name",
                    String.format(
                        "[%d] %s",
                        companyId,
                        configurationManager.configuration.company?.name
                    )
                )
            // Each group becomes an attribute keyed by the group's name, or an empty key when it
            // is null, and its last group is formatted as "[id] name", e.g. 7 and Sales give "[7]
            // Sales".
            for (userGroup in user.groups) {
                val group: GroupBean = userGroup.lastGroup
                val typeName = if (userGroup.name != null) userGroup.name!! else ""
                builder.withCustomAttribute(
                    typeName,
                    String.format("[%d] %s", group.id, group.name)
                )
            }
            // Form answers are added only when profile data is cached for this user id and has an
            // answer list, each keyed by answer name with value "[id] answer".
            if (profileData != null) {
                val formAnswerBeans: WidgetList<FormAnswer>? = profileData.formAnswers
                if (formAnswerBeans != null) {
                    for (answer in formAnswerBeans) {
                        builder.withCustomAttribute(
                            answer.name,
                            String.format("[%d] %s", answer.id, answer.answer)
                        )
                    }
                }
            }
            val userAttributes = builder.build()
            Intercom.client().updateUser(userAttributes)
            Intercom.client().addUnreadConversationCountListener(intercomConversationCountListener)
        } catch (t: Throwable) {
            t.printStackTrace()
            // Whatever step failed, the session ends up registered anonymously with the company
            // and language attributes only.
            loginUnidentified()
        }
    }

    /**
     * Receives unread conversation counts forwarded from Intercom while the provider's listener is
     * attached.
     */
    interface NewCountListener {
        fun onIntercomNewCountChanged(newCount: Int)
    }
}
