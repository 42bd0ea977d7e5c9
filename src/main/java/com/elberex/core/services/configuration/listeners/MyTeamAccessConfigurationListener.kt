/*
 * Narrows the team module's availability to users whose role is BOSS whenever the configuration
 * changes, mutating the module in place.
 */
package com.elberex.core.services.configuration.listeners

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.configuration.data.ConfigurationModuleDto

class MyTeamAccessConfigurationListener : ConfigurationChangeListener {

    private val userStorage: UserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        // Only the first module with type team is touched; if there is none, nothing changes.
        // Available true with a non-BOSS role becomes false, and already false stays false
        // whatever the role.
        item.modules.find {
            it.type == ConfigurationModuleDto.TYPE_TEAM
        }?.let { module ->
            module.isAvailable = module.isAvailable &&
                    userStorage.getUser().role == User.Role.BOSS
        }
    }

}
