/*
 * Reads the current user's personal-data record for the stub screen. Each public method looks up
 * the stored user's id, loads that profile from ProfileDataProvider and reduces it to a status, a
 * comment or an availability flag.
 */
package com.elberex.tasks.screens.stub

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.screens.types.base.interactor.Interactor

class StubInteractor : Interactor() {

    private val profileDataProvider = (BaseApp.getApplication().assembly.getInstance(
        ProfileDataProvider::class.java
    ))
    private val userStorage = (BaseApp.getApplication().assembly.getInstance(UserStorage::class.java))

    fun getPersonalDataStatus() = getProfileData(userStorage.getUser().id).personalData?.status ?: ""

    fun getPersonalDataComment() = getProfileData(userStorage.getUser().id).personalData?.comment ?: ""

    private fun getProfileData(id: Int): ProfileDataBean = profileDataProvider.getObject(id)

    /**
     * True only when isAvailable equals 1; a null personalData or any other value gives false.
     */
    fun isAvailablePersonalData() = getProfileData(userStorage.getUser().id).let {
        it.personalData?.isAvailable == 1
    }
}
