/*
 * Reads and writes the saved login account through UserStorage. Both dependencies come from the
 * application assembly when the instance is created. Saving passes a null login or password on as
 * an empty string. Reading decrypts the login, password and last typed login with CipherService as
 * UTF-8 text, and adds login variants taken from the current user.
 */
package com.elberex.core.data.user

import com.elberex.core.app.BaseApp
import com.elberex.core.services.CipherService
import java.util.Locale

class UserAccountManager {
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val cipherService: CipherService = BaseApp.getApplication().assembly.getInstance(CipherService::class.java)

    fun saveAccount(id: Int, login: String?, password: String?, savePassword: Boolean, useBiometric: Boolean?) {
        userStorage.setAccount(id, login ?: "", password ?: "", savePassword, useBiometric)
    }

    val lastAccount: UserAccount
        /**
         * JvmName gives Java callers lastAccount(), which avoids a clash with getLastAccount();
         * each access reads storage again.
         */
        @JvmName("lastAccount") get() = getLastAccount()

    fun getLastAccount(): UserAccount {
        val lastAccount = userStorage.getLastAccount()
        val user = userStorage.getUser()
        // The variants come in the order login, phone, email; login and email are lowercased with
        // the default locale, and phone is kept as is.
        val loginVariants = arrayListOf(user.login.lowercase(Locale.getDefault()), user.phone, user.email.lowercase(Locale.getDefault()))
        return UserAccount(lastAccount.id, cipherService.decrypt(lastAccount.login)?.toString(Charsets.UTF_8), cipherService.decrypt(lastAccount.password)?.toString(Charsets.UTF_8),
                lastAccount.savePassword, lastAccount.useBiometricAuth, cipherService.decrypt(lastAccount.lastInputedLoginField)?.toString(Charsets.UTF_8), loginVariants)
    }

}
