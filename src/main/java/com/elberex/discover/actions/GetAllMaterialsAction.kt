/*
 * Loads discover categories with their items, either only from the local repository or from the
 * API. For a network load, it validates each item, keeps the valid ones, and replaces everything
 * stored locally with the result. It also records how many stored items are new. A missing success
 * payload or any exception returns an empty list, and the repository is left unchanged unless the
 * failure happens after the delete has run.
 */
package com.elberex.discover.actions

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.synchronization.synchronizer.validation.ReflectiveClassChecker
import com.elberex.core.services.synchronization.synchronizer.validation.Validator
import com.elberex.discover.DiscoverIsNewStorage
import com.elberex.discover.data.DiscoverRepository
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.beans.DiscoverCategoryBean
import com.elberex.discover.data.responses.DiscoversResponse
import com.elberex.discover.services.DiscoverRetrofitService
import javax.inject.Inject

class GetAllMaterialsAction @Inject constructor(
    private val repository: DiscoverRepository,
    private val api: DiscoverRetrofitService
) : Action() {

    /**
     * Set by useLocalStorageOnly. When true, execute never calls the API and returns whatever the
     * repository holds.
     */
    private var useLocalOnly = false

    /**
     * Each item is checked reflectively against DiscoverBean. Items that fail are dropped from
     * both lists, but their category is still kept, even if it ends up empty.
     */
    private val validator = Validator<DiscoverBean>().apply {
        addChecker(ReflectiveClassChecker(DiscoverBean::class.java))
    }
    /**
     * Resolved from the application assembly on first use instead of through injection.
     */
    private val discoverNewCountStorage: DiscoverIsNewStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverIsNewStorage::class.java)
    }

    /**
     * Returns this so the flag can be chained before execute.
     */
    fun useLocalStorageOnly(useLocal: Boolean): GetAllMaterialsAction {
        useLocalOnly = useLocal
        return this
    }

    override suspend fun execute(): Any {
        if (useLocalOnly) {
            return repository.getAllMaterials()
        }

        val defaultValue = listOf<DiscoverCategoryBean>()

        return try {
            val response = api.getDiscovers()

            if (response.success != null) {
                val beans = mutableListOf<DiscoverCategoryBean>()
                val allDiscovers = mutableListOf<DiscoverBean>()
                response.success.categories.orEmpty().forEach { categoryDTO ->
                    val categoryBeans = mutableListOf<DiscoverBean>()
                    val bean = DiscoverCategoryBean(categoryDTO)
                    categoryDTO.discovers?.forEach {
                        // Copies the parent category's id so items in the flat list can still be
                        // linked to their category.
                        val discoverBean = DiscoverBean(it).apply { categoryId = categoryDTO.id }
                        if (validator.checkValid(discoverBean).isValid) {
                            allDiscovers.add(discoverBean)
                            categoryBeans.add(discoverBean)
                        }
                    }
                    bean.discovers.addAll(categoryBeans)
                    beans.add(bean)
                }
                // Deletes before saving, so the stored data becomes exactly this response and
                // items absent from it disappear locally.
                repository.deleteAll()
                repository.saveCategories(beans)
                repository.saveDiscovers(allDiscovers)
                // Only valid items count. For example, three valid items with two marked new store
                // 2.
                discoverNewCountStorage.newCount = allDiscovers.count { it.isNew }
                return beans
            } else {
                defaultValue
            }
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }
}
