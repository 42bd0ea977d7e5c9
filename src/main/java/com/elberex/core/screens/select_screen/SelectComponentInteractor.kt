/*
 * Builds the data a selection screen lists: subclasses fetch paged items and the parent chain
 * through getItems and getParents, while the helpers turn ids and titles into ComponentData
 * entries. mapHeader reuses mapChild with no description and hasChild set, then adds the header
 * marker. Connectivity comes from a NetworkStateProvider looked up in the app assembly on first
 * use.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.Meta
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class SelectComponentInteractor : Interactor() {

    /**
     * BaseApp.application and its assembly must be ready before the first isOnline call triggers
     * this lookup.
     */
    private val networkStateProvider by lazy {
        BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
    }

    abstract suspend fun getItems(id: Int, parentId: Int, page: Int, query: String?): Pair<List<ComponentData>, Meta>
    abstract suspend fun getParents(id: Int): List<ComponentData>

    fun isOnline() = networkStateProvider.isConnected()

    protected fun mapParent(id: Int, title: String): ComponentData {
        return ComponentData {
            +IdComponent(id)
            +TitleComponent(title)
        }
    }

    protected fun mapHeader(id: Int, title: String, canSelect: Boolean, isRoot: Boolean): ComponentData {
        // Every header is marked as a group and never carries a description.
        val data = mapChild(id, title, null, canSelect, true)
        data.unaryPlus(IsHeaderComponent)
        // Only non-root headers get the "... / " category title.
        if (!isRoot) data.unaryPlus(CategoryTitleComponent("... / "))
        return data
    }

    protected fun mapChild(id: Int, title: String, description: String?, canSelect: Boolean, hasChild: Boolean): ComponentData {
        return ComponentData {
            +IdComponent(id)
            +TitleComponent(title)
            if (description != null) +DescriptionComponent(description)
            // With canSelect false and hasChild true, the entry gets only IsGroupComponent.
            if (canSelect) +IsLastComponent
            if (hasChild) +IsGroupComponent
        }
    }
}
