/*
 * Keeps the current company's user account, with each personal field stored encrypted in a
 * UserTable row through UserProvider, and hands out a decrypted User built from it. userData is
 * the working row and userCache is the User decoded from it by loadUser. Writers change userData
 * or a stored row, save it through userProvider, then call notifyDataChanged so the cache is
 * rebuilt from userData. Reading user decodes only when the cache is null, so a row changed
 * without notifyDataChanged stays hidden until clearUserCache or the next write.
 */
package com.elberex.core.data.user

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.UserProvider
import com.elberex.core.services.CipherService
import com.elberex.core.services.auth.AuthStorage
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.spec.InvalidKeySpecException
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.inject.Singleton

@Singleton
class UserStorage {
    /**
     * Null until user is first read or notifyDataChanged runs; clearUserCache sets it back to
     * null.
     */
    private var userCache: User? = null
    private val userProvider: UserProvider = BaseApp.getApplication().assembly.getInstance(UserProvider::class.java)
    private val companyIdProvider: CompanyIdProvider = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)
    /**
     * Lazy, so AuthStorage is looked up only on the first isLoggedIn read.
     */
    private val authStorage: AuthStorage by lazy { BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java) }
    var isBiometricWasShownOptionReset = false
    /**
     * Starts as the stored row for the current company id, or a fresh UserTable when that company
     * has no row.
     */
    private var userData = getLastAccount()
    private val cipherService = BaseApp.getApplication().assembly.getInstance(CipherService::class.java)


    val user: User
        @JvmName("loadedUser") get() {
            // Decodes once and reuses the result until the cache is cleared or rebuilt.
            userCache = userCache ?: loadUser()
            return userCache!!
        }

    fun setLastInputedLoginField(value: String) {
        // A null from encrypt is stored as an empty string; the row is saved only once it has a
        // positive id, so before login the value lives only in memory.
        userData.lastInputedLoginField = cipherService.encrypt(value.toByteArray()) ?: ""
        if (userData.id > 0) {
            userProvider.addObject(userData)
        }
        notifyDataChanged()
    }

    private fun loadUser(): User {
        // Company changed since the account was loaded: switch to that company's last account
        if (companyIdProvider.get() != userData.companyId) {
            userData = getLastAccount()
        }

        val id = userData.id
        // A null from decrypt becomes an empty string, so these fields are never null in the User.
        val login = String(cipherService.decrypt(userData.login) ?: "".toByteArray())
        val firstName = String(cipherService.decrypt(userData.firstName) ?: "" .toByteArray())
        val lastName = String(cipherService.decrypt(userData.lastName) ?: "".toByteArray())
        val email = String(cipherService.decrypt(userData.email) ?: "".toByteArray())
        val phone = String(cipherService.decrypt(userData.phone)?: "".toByteArray())

        val avatar = userData.avatar ?: ApiFile("", 0L)
        val groups = userData.groups ?: ArrayList()
        val allowSkipMaterials = userData.allowSkipMaterials
        // Unlike the fields above, a chief field stays null when decrypt returns null.
        val chiefName: String? = cipherService.decrypt(userData.chiefName).let { decrypted ->
            if (decrypted == null) null
            else String(decrypted)
        }
        val chiefPhone: String? = cipherService.decrypt(userData.chiefPhone).let { decrypted ->
            if (decrypted == null) null
            else String(decrypted)
        }
        val chiefEmail: String? = cipherService.decrypt(userData.chiefEmail).let { decrypted ->
            if (decrypted == null) null
            else String(decrypted)
        }
        val savePassword: Boolean = userData.savePassword
        val useBiometric: Boolean? = userData.useBiometricAuth
        val isEmailVerified = userData.isEmailVerified
        // Only userType 1 gives BOSS; 0 and any other value give USER, the reverse of the mapping
        // in saveUser.
        val role = if (userData.userType == 1) User.Role.BOSS else User.Role.USER
        return User(id, login, firstName, lastName, email, phone, avatar, groups, role,
            isEmailVerified, allowSkipMaterials, Chief(chiefName, chiefEmail, chiefPhone), savePassword, useBiometric)
    }

    fun getUser(): User = user

    fun getLastAccount(): UserTable = userProvider.getByCompanyId(companyIdProvider.get()) ?: UserTable()

    @JvmOverloads
    fun saveUser(user: User?, savePassword: Boolean? = null, useBiometric: Boolean? = null, authType: String? = null) {
        if (user != null) {
            // Reuses the stored row with this id when there is one, so saving the same user twice
            // overwrites a single row.
            var currentUser = userProvider.getObject(user.id)
            if (currentUser == null) {
                currentUser = UserTable()
            }

            currentUser.id = user.id
            // Login and email are lowercased in the default locale before encryption, so they load
            // back lowercase.
            currentUser.login = cipherService.encrypt(user.login.lowercase(Locale.getDefault()).toByteArray()) ?: ""
            currentUser.firstName = cipherService.encrypt(user.firstName.toByteArray()) ?: ""
            currentUser.lastName = cipherService.encrypt(user.lastName.toByteArray()) ?: ""
            currentUser.email = cipherService.encrypt(user.email.lowercase(Locale.getDefault()).toByteArray()) ?: ""
            currentUser.phone = cipherService.encrypt(user.phone.toByteArray()) ?: ""

            currentUser.avatar = user.avatar
            currentUser.groups = ArrayList(user.groups)
            currentUser.userType = if (user.role === User.Role.BOSS) 1 else 0
            currentUser.isEmailVerified = user.isEmailVerified
            currentUser.allowSkipMaterials = user.allowSkipMaterials

            // A null chief value, or a null from encrypt, is stored as an empty string.
            currentUser.chiefName = user.chief.name?.toByteArray()?.let { cipherService.encrypt(it) } ?: ""
            currentUser.chiefPhone = user.chief.phone?.toByteArray()?.let { cipherService.encrypt(it) } ?: ""
            currentUser.chiefEmail = user.chief.email?.toByteArray()?.let { cipherService.encrypt(it) } ?: ""
            currentUser.companyId = companyIdProvider.get()
            if (savePassword != null) {
                userData.savePassword = savePassword
            }
            if (useBiometric != null) {
                userData.useBiometricAuth = useBiometric
            }
            if (authType != null) {
                currentUser.authType = authType
            }
            // Carries the last typed login from the working row onto the saved row so it is not
            // lost when the row changes.
            currentUser.lastInputedLoginField = userData.lastInputedLoginField
            userProvider.addObject(currentUser)
            // The saved row becomes the working row before the cache is rebuilt, so user reflects
            // this save.
            userData = currentUser
            notifyDataChanged()
        }
    }

    /**
     * The getter reads the stored row for the current company, while the setter changes the
     * working row and saves it only when its id is positive.
     */
    var biometryWasShown: Boolean
        get() = getLastAccount().biometryWasShown
        set(biometryWasShown) {
            userData.biometryWasShown = biometryWasShown
            if (userData.id > 0) {
                userProvider.addObject(userData)
            }
        }

    @Throws(
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun setFirstAndLastName(firstName: String?, lastName: String?) {
        // If either name is null or encrypt returns null, the method returns before saving; a null
        // lastName leaves the new firstName only in the in-memory row.
        userData.firstName = firstName?.toByteArray()?.let { cipherService.encrypt(it) } ?: return
        userData.lastName = lastName?.toByteArray()?.let { cipherService.encrypt(it) } ?: return
        userProvider.addObject(userData)
        notifyDataChanged()
    }

    fun setAccount(id: Int, login: String, password: String, savePassword: Boolean, useBiometric: Boolean?) {

        // Replaces the working row with the stored row for this id, or with a new row when none
        // exists, before overwriting its credentials.
        userData = userProvider.getObject(id) ?: UserTable()

        userData.id = id
        userData.login = cipherService.encrypt(login.toByteArray()) ?: ""
        userData.password = cipherService.encrypt(password.toByteArray()) ?: ""

        userData.savePassword = savePassword
        userData.useBiometricAuth = useBiometric
        // The encrypted login doubles as the last typed login, so the login field is prefilled
        // next time.
        userData.lastInputedLoginField = userData.login

        userData.companyId = companyIdProvider.get()

        userProvider.addObject(userData)

        notifyDataChanged()
    }

    fun resetBiometricShown() {
        // Clears the flag on every stored row and writes the whole list back; the working row is
        // not touched.
        userProvider.set(
            userProvider.list.map {
                it.biometryWasShown = false
                it
            }
        )
    }

    fun notifyDataChanged() {
        // Rebuilds eagerly instead of clearing, so loadUser also switches rows if the company id
        // has changed.
        userCache = loadUser()
    }

    fun clearUserCache() { userCache = null }

    /**
     * Logged in means the access token is neither null nor empty.
     */
    val isLoggedIn: Boolean get() = !authStorage.getAccessToken().isNullOrEmpty()
}
