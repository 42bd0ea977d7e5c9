/*
 * Builds the data for a favorites list screen. getFavorites takes favorites from the remote
 * service when the network is connected, or from the local compound provider when it is not. It
 * merges them with offline-pending entries, drops entries that are marked as not favorite, sorts
 * them newest first and converts each bean into a ComponentData whose components depend on its
 * entity type. getFilters reads back the ListComponent that convertData produces, so it expects
 * the result of getFavorites as input. updateFavorite sends an unfavorite request for a single
 * entity.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteMerger
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.database.FavoritesOfflineProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class FavoriteMaterialsListInteractor @Inject constructor() : Interactor() {

    private val favoriteService: FavoritesService =
        BaseApp.application.assembly.getInstance(FavoritesService::class.java)
    private val compoundProvider: FavoritesCompoundProvider =
        BaseApp.application.assembly.getInstance(FavoritesCompoundProvider::class.java)
    private val stringProvider: StringProvider =
        BaseApp.application.assembly.getInstance(StringProvider::class.java)
    private val iconProvider = BaseApp.application.assembly.getInstance(MaterialIconProvider::class.java)
    private val userIconProvider = BaseApp.application.assembly.getInstance(UserIconProvider::class.java)
    private val moduleDescriptionProvider = BaseApp.application.assembly.getInstance(ModuleDescriptionProvider::class.java)
    private val favoritesOffline = BaseApp.application.assembly.getInstance(FavoritesOfflineProvider::class.java)
    private val merger = BaseApp.application.assembly.getInstance(FavoriteMerger::class.java)
    private val networkStateProvider = BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
    private val filterProvider = BaseApp.application.assembly.getInstance(FilterByContentTypeProvider::class.java)

    /**
     * Produces a ComponentData that holds a single ListComponent. The filtering step runs after
     * the merge, so it also checks any offline entries that the merger placed in the list. Sorting
     * is by createdAt in descending order: values 100, 300 and 200 come out as 300, 200, 100.
     */
    suspend fun getFavorites(): ComponentData {
        // Connectivity is checked only once, when the call starts, and that result picks the
        // source for the whole list.
        var favoritesList = if (networkStateProvider.isConnected()) {
            favoriteService.fetch()
        } else {
            compoundProvider.getFavorites()
        }
        val offlineFavorites = favoritesOffline.getList()
        favoritesList = merger.mergeList(favoritesList, offlineFavorites)
        // Drop items that were unfavorited offline
        favoritesList = favoritesList.filterNot { it is FavoriteOfflineBean && !it.isFavorite }
        return convertData(favoritesList.sortedByDescending { it.createdAt })
    }

    /**
     * Each item first receives the common components: title, optional image, id, type, parent id
     * and fallback icon. It then receives the components for its entity type. An entity type that
     * matches no branch keeps only the common components. An empty input list still gives a
     * ListComponent, but one with no items.
     */
    private fun convertData(data: List<FavoriteBean>): ComponentData {
        val componentData = ComponentData()
        componentData += ListComponent(data.map { favoriteBean ->
            val innerComponentData = ComponentData()
            innerComponentData += TitleComponent(favoriteBean.name)
            // The image is added only when it is non-null and reports some size. The
            // ImageErrorComponent below is added in every case.
            favoriteBean.image?.let { image ->
                if (image.hasAnySize()) {
                    innerComponentData += ImageComponent(image)
                }
            }
            innerComponentData += IdComponent(favoriteBean.entityId)
            innerComponentData += TypeStringComponent(favoriteBean.entityType)
            innerComponentData += ParentIdComponent(favoriteBean.categoryId)
            innerComponentData += ImageErrorComponent(getIcon(favoriteBean.entityType))
            when (favoriteBean.entityType) {
                "task" -> {
                    // When no module description exists for the key, the title falls back to an
                    // empty string. The same fallback applies in every branch except
                    // competency_test.
                    val taskModuleTitle = moduleDescriptionProvider.getModuleDescription("tasks")?.title ?: ""
                    innerComponentData += DescriptionComponent(taskModuleTitle)
                    innerComponentData += StringOptionComponent(taskModuleTitle)
                }
                "event" -> {
                    // A startDate of 0 or less adds neither the timestamp nor the date text, but
                    // the event still gets its module title as the option.
                    if (favoriteBean.startDate > 0) {
                        innerComponentData += TimestampComponent(favoriteBean.startDate)
                        innerComponentData += DescriptionComponent(stringProvider.getDateAndHourString(favoriteBean.startDate))
                    }
                    val eventsModuleTitle = moduleDescriptionProvider.getModuleDescription("events")?.title ?: ""
                    innerComponentData += StringOptionComponent(eventsModuleTitle)
                }
                "learning_program" -> {
                    // The bean's own moduleName takes priority. For example, an empty moduleName
                    // falls back to the learning_programs module description title.
                    val programModuleTitle = if (favoriteBean.moduleName.isNotEmpty()) {
                        favoriteBean.moduleName
                    } else {
                        moduleDescriptionProvider.getModuleDescription("learning_programs")?.title ?: ""
                    }
                    innerComponentData += DescriptionComponent(favoriteBean.categoryName)
                    innerComponentData += InfoComponent(favoriteBean.categoryName)
                    innerComponentData += StringOptionComponent(programModuleTitle)
                    // This is the only branch that adds a ModuleComponent, so getFilters sees a
                    // non-null moduleId only for learning programs.
                    innerComponentData += ModuleComponent(favoriteBean.moduleId, favoriteBean.moduleName)
                }
                "info" -> {
                    val infoModuleTitle = moduleDescriptionProvider.getModuleDescription("infos")?.title ?: ""
                    innerComponentData += DescriptionComponent(infoModuleTitle)
                    innerComponentData += InfoComponent(favoriteBean.categoryName)
                    innerComponentData += StringOptionComponent(infoModuleTitle)
                }
                "info_category" -> {
                    val infoModuleTitle = moduleDescriptionProvider.getModuleDescription("infos")?.title ?: ""
                    // When categoryName is empty, both the description and the info text use the
                    // infos module title instead.
                    val infoCategoryTitle = if (favoriteBean.categoryName.isNotEmpty()) {
                        favoriteBean.categoryName
                    } else {
                        infoModuleTitle
                    }
                    innerComponentData += DescriptionComponent(infoCategoryTitle)
                    innerComponentData += InfoComponent(infoCategoryTitle)
                    innerComponentData += StringOptionComponent(infoModuleTitle)
                }
                "discover" -> {
                    val discoverModuleTitle = moduleDescriptionProvider.getModuleDescription("discovers")?.title ?: ""
                    innerComponentData += DescriptionComponent(discoverModuleTitle)
                    innerComponentData += StringOptionComponent(discoverModuleTitle)
                }
                "interview" -> {
                    innerComponentData += DescriptionComponent(favoriteBean.levelName)
                    innerComponentData += StringOptionComponent(stringProvider.getInterviewTitle())
                }
                "test" -> {
                    innerComponentData += DescriptionComponent(favoriteBean.levelName)
                    innerComponentData += StringOptionComponent(stringProvider.getTestTitle())
                }
                "competency_test" -> {
                    // Unlike the other branches, a missing description falls back to the literal
                    // key "competencies" rather than to an empty string.
                    val competencyTitle = moduleDescriptionProvider.getModuleDescription("competencies")?.title ?: "competencies"
                    innerComponentData += DescriptionComponent(competencyTitle)
                    innerComponentData += StringOptionComponent(competencyTitle)
                }
                "shop_product" -> {
                    // The Long price is narrowed to Int by toInt before formatting.
                    innerComponentData += DescriptionComponent(stringProvider.getPointNumberText(favoriteBean.price.toInt()))
                    val productShopTitle = moduleDescriptionProvider.getModuleDescription("shop")?.title ?: ""
                    innerComponentData += StringOptionComponent(productShopTitle)
                }
                "team" -> {
                    // Only team items receive an ImageStyleComponent, and they receive it before
                    // their description and option.
                    innerComponentData += ImageStyleComponent(1)
                    val teamModuleTitle = moduleDescriptionProvider.getModuleDescription("team")?.title ?: ""
                    innerComponentData += DescriptionComponent(teamModuleTitle)
                    innerComponentData += StringOptionComponent(teamModuleTitle)
                }
            }
            return@map innerComponentData
        })
        return componentData
    }

    /**
     * Maps an entity type to the name of a light icon. Team returns early with the user circle
     * stub instead of a material icon. Any other unlisted type, shop_product included, passes an
     * empty name to getIconLight.
     */
    private fun getIcon(sourceType: String): Int {
        val iconName = when (sourceType) {
            "task" -> "task"
            "event" -> "event"
            "learning_program" -> "learning_programs"
            "info" -> "info_material"
            "info_category" -> "info"
            "discover" -> "video"
            "interview" -> "survey"
            "test" -> "test"
            "competency_test" -> "competency"
            "team" -> return userIconProvider.getUserCircleStub()
            else -> ""
        }
        return iconProvider.getIconLight(iconName)
    }

    fun isConnected() = networkStateProvider.isConnected()
    
    /**
     * Always records an unfavorite. The offline bean has isFavorite set to false and carries the
     * type and id pair as its key, and the service receives it directly.
     */
    suspend fun updateFavorite(type: String, id: Int) {
        val favoriteBean = FavoriteOfflineBean().apply {
            isFavorite = false
            this.id = EntityKey(type, id)
        }
        favoriteService.updateFavorite(favoriteBean)
    }

    /**
     * Returns an empty list when the component holds no ListComponent.
     */
    fun getFilters(component: ComponentData): List<FilterItem> {
        (component.data[ListComponent::class.java] as? ListComponent)?.items?.let { items ->
            val filterData = items.mapNotNull { itemComponentData ->
                val type = (itemComponentData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                // Items that have no TypeStringComponent give null, so mapNotNull drops them.
                // Typed items pair their type with their moduleId, which is null for every type
                // except learning_program.
                val current = if (type != null) {
                    val moduleId = (itemComponentData.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                    FilterContentByModuleId(type, moduleId)
                } else null
                current
            }.toSet()
            return filterProvider.getFilters(filterData.toList())
        } ?: return emptyList()
    }
}
