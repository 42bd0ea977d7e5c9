/*
 * Supplies the checks the tasks wrapper screen uses to pick its inner screen. These are the
 * current user's personal-data status and availability, read from ProfileDataProvider by stored
 * user id, and a module setting telling whether tasks require confirmed personal data.
 */
package com.elberex.tasks.screens.stub

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.moduleConfiguration
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksModuleSettings

class TasksWrapperInteractor : Interactor() {

    private val profileDataProvider =
        (BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java))
    private val userStorage =
        (BaseApp.getApplication().assembly.getInstance(UserStorage::class.java))

    /**
     * Returns an empty string when personal data is absent, which never equals confirm, so with
     * the setting on the wrapper then picks the stub.
     */
    fun getPersonalDataStatus() =
        getProfileData(userStorage.getUser().id).personalData?.status ?: ""

    private fun getProfileData(id: Int): ProfileDataBean {
        return profileDataProvider.getObject(id)
    }

    fun isCheckedPersonalDataAccessOnly(): Boolean {
        val tasksModule = moduleConfiguration

        val settings = BaseApp.getApplication().assembly
            .getInstance(ModuleSettingsParser::class.java)
            .parseCustomModuleSettings<TasksModuleSettings>(tasksModule.defaultSettings)
        // When parseCustomModuleSettings returns null, the check is treated as disabled and false
        // is returned.
        return settings?.isCheckedPersonalDataAccessOnly ?: false
    }

    fun isAvailablePersonalData() = getProfileData(userStorage.getUser().id).let {
        it.personalData?.isAvailable == 1
    }
}
