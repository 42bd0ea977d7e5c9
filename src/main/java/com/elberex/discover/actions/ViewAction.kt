/*
 * Records that one discover item was viewed. It sends the view and any pending is-new changes,
 * lowers the stored new count, then updates the bean and saves it. view must be called before
 * execute.
 */
package com.elberex.discover.actions

import com.elberex.core.app.BaseApp
import com.elberex.core.services.isnew.IsNewService
import com.elberex.discover.DiscoverIsNewStorage
import com.elberex.discover.data.DiscoverRepository
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverRetrofitService
import javax.inject.Inject

class ViewAction @Inject constructor(
    private val repository: DiscoverRepository,
    private val api: DiscoverRetrofitService,
    private val isNewService: IsNewService
) : Action() {

    private lateinit var tempMaterial: DiscoverBean
    private var viewedMaterialId = -1

    private val isNewStorage: DiscoverIsNewStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverIsNewStorage::class.java)
    }

    override suspend fun execute(): Any {
        // -1 means view was never called, which also keeps the lateinit tempMaterial from being
        // read.
        if (viewedMaterialId == -1) {
            return Any()
        }

        // Skips the call only when a view was already sent and the item is no longer new. This
        // code never sets viewWasSent itself.
        if (tempMaterial.viewWasSent && !tempMaterial.isNew) {
            return Any()
        }

        api.sendViews(listOf(viewedMaterialId))

        // Sends the repository's pending is-new changes under "discovers" and passes dropping them
        // as the callback.
        isNewService.send(
            "discovers",
            repository.getIsNewChanges()
        ) { repository.dropIsNewBeans() }

        isNewStorage.decrementNewCount()

        tempMaterial.isChanged = true
        tempMaterial.isNew = false
        // Views rise only on the first view. For example, 10 views and not viewed becomes 11.
        if (!tempMaterial.isViewed) {
            tempMaterial.views = tempMaterial.views + 1
            tempMaterial.isViewed = true
        }
        repository.updateDiscover(tempMaterial)
        return Any()
    }

    fun view(bean: DiscoverBean) {
        tempMaterial = bean
        viewedMaterialId = bean.id
    }
}
