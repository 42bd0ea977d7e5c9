/*
 * Base for profile data access: it holds a ConfigurationManager, and subclasses report isOnline
 * and load TabsWidgets for an id and managerId.
 */
package com.elberex.core.screens.profile

import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.interactor.Interactor

abstract class BaseProfileMainInteractor(val manager: ConfigurationManager) : Interactor() {

    abstract val isOnline: Boolean

    abstract suspend fun getWidgets(
        id: Int,
        managerId: Int
    ): TabsWidgets

}
