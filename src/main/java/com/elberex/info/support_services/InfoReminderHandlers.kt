/*
 * Turns a reminder's type and id into a display name plus a formatted deep link for the info
 * module. The name starts as the category name for the id. For material reminders it becomes the
 * material title when there is one. The formatter arguments select a catalog, a material within
 * its catalog, or an interactive item. The remaining handler hooks do nothing, and isTypeForModule
 * rejects every type.
 */
package com.elberex.info.support_services

import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.deeplinks.InfoFormatter
import com.elberex.info.deeplinks.InfoFormatterArguments

class InfoReminderHandlers(val moduleId: Int) : ReminderHandler {
    companion object {
        const val NEW_INFO_CATALOG = "new_info"
        const val NEW_INFO_MATERIAL = "new_info_material"
        const val NEW_INFO_INTERACTIVE = "new_interactive"
    }

    override fun getObjectForType(type: String?, id: Int): ReminderParams {
        val provider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
        // Fallback arguments carrying only the module id, used when the type is null or matches
        // none of the constants.
        var args = InfoFormatterArguments(
            moduleId,
            null,
            null,
            null,
            false
        )

        // Looked up for every type, so interactive reminders also carry the category name found
        // for the id.
        var name = provider.getCategoryName(id)

        when (type) {
            NEW_INFO_CATALOG -> args = InfoFormatterArguments(moduleId, id, null, null, false)

            NEW_INFO_MATERIAL -> {
                provider.getMaterialsById(id).firstOrNull()?.apply {
                    // A null title keeps the category name obtained above.
                    name = title ?: name
                }
                // When no hierarchy is found for the material, the catalog id passed on is null.
                val catalog = provider.getHierarchyByMaterialId(id)
                args = InfoFormatterArguments(
                    moduleId,
                    catalog?.id,
                    id,
                    null,
                    false
                )
            }
            NEW_INFO_INTERACTIVE -> args = InfoFormatterArguments(
                moduleId,
                null,
                null,
                id,
                false
            )
        }

        return ReminderParams(name, InfoFormatter().format(args))
    }

    /**
     * Returns false for every type, so this handler never claims a reminder type.
     */
    override fun isTypeForModule(type: String): Boolean = false

    override fun registerPeriodsWithType(type: String, periods: MutableList<Reminder>) {}

    override fun attachReminder(manager: ReminderManager) {}

    override fun updateLocalDataState() {}
}
