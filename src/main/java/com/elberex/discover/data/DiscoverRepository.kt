package com.elberex.discover.data

import com.elberex.core.services.isnew.IsNewDto
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.beans.DiscoverCategoryBean
import com.elberex.discover.data.db.DiscoverIsNewBean
import com.elberex.discover.data.providers.DiscoverIsNewProvider
import com.elberex.discover.data.providers.DiscoversCategoryProvider
import com.elberex.discover.data.providers.DiscoversProvider
import javax.inject.Inject

/**
 * The discovers kept on the device: categories with their discovers, and the discovers seen while
 * new that the server has not been told of yet.
 */
class DiscoverRepository @Inject constructor(
    private val discovers: DiscoversProvider,
    private val categories: DiscoversCategoryProvider,
    private val isNew: DiscoverIsNewProvider
) {

    /** The stored categories in their order, each holding its discovers in their order. */
    fun getAllMaterials(): List<DiscoverCategoryBean> {
        val byCategory = discovers.list.groupBy { it.categoryId }
        return categories.list.sorted().onEach { category ->
            category.discovers.addAll(byCategory[category.id].orEmpty().sortedBy { it.order })
        }
    }

    fun deleteAll() {
        discovers.deleteAll()
        categories.deleteAll()
    }

    fun saveCategories(beans: List<DiscoverCategoryBean>) = categories.addList(beans)

    fun saveDiscovers(beans: List<DiscoverBean>) = discovers.addList(beans)

    /** Keeps the bean; one that is no longer new is queued for the server's is-new list. */
    fun updateDiscover(bean: DiscoverBean) {
        discovers.addObject(bean)
        if (!bean.isNew) isNew.addObject(DiscoverIsNewBean(bean.id))
    }

    fun getIsNewChanges(): List<IsNewDto> =
        isNew.list.takeIf { it.isNotEmpty() }?.let { listOf(IsNewDto("discovers", it.map { bean -> bean.id })) }.orEmpty()

    fun dropIsNewBeans() = isNew.deleteAll()
}
