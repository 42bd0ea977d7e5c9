/*
 * Adds one listener to the base module's event listeners, which wipes stored info content when
 * core events arrive. A data-drop event looks up the compound provider and the download binder
 * from the app assembly, deletes each downloadable the provider lists, then clears the provider. A
 * locale change only deletes the content data, so non-localized state stays. The new-materials
 * count is read directly from the provider.
 */
package com.elberex.info.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.info.data.providers.InfoCompoundProvider

class InfoEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        return super.getModuleEventListener().apply {
            add(AppEventListener {
                // Any other event type matches no branch and is ignored.
                when (it) {
                    is CoreEvents.DataDrop -> dropData()
                    is CoreEvents.LocaleChanged -> dropLocalizedData()
                }
            })
        }
    }

    private fun dropData() = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java).let { provider ->
        BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java).also {
            // An exception stops deletion at the failing item and is only printed;
            // provider.clear() below still runs because it sits outside this try.
            try {
                for (downloadable in provider.downloadableList) {
                    it.delete(downloadable)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        provider.clear()
    }

    private fun dropLocalizedData() {
        BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java).let {
            try {
                it.deleteContentData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun recalculateNewMaterialsCount(): Int = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java).getNewCount()
}
