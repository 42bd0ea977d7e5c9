/*
 * Loads learning programs through a compound repository and turns them into UI component data. It
 * does not pass on a repeat emission that carries no visible change. It also searches programs and
 * materials, online through the search API or offline from the local provider, and stores a
 * program as a favorite. getLearningPrograms keeps a per-program snapshot plus the last arguments,
 * and clearCache resets that snapshot. Both searches return a pair: the first list holds tag
 * components, filled only by the offline search, and the second holds group components for
 * programs and materials. Offline material entries use getLockedMaterialIds and
 * isMaterialsDownload to mark each material, and dependencies come from the application assembly,
 * several of them lazily.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.moduleConfiguration
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.learningProgramFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.search.api.SearchApiService
import com.elberex.core.services.search.data.SearchItemDto
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.repo.LearningProgramConverter
import com.elberex.learningprograms.services.repo.LearningProgramSimpleConverter
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor
import java.util.Locale

class LearningProgramsInteractor : Interactor() {

    /**
     * Built on first use by a closure that receives this interactor, so the first
     * getLearningPrograms or cancel call creates it.
     */
    private val compoundRepository: CompoundRepository<LearningProgramsDatabase> by lazy(
        LearningProgramsInteractorSpecialInlinedGetRepositoryClosure(this)
    )

    /**
     * Also used offline to build the sorted tag list for the current module's programs.
     */
    internal val leaningProgramsConverter: LearningProgramConverter =
        BaseApp.getApplication().getAssembly().getInstance(LearningProgramConverter::class.java)

    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider =
        BaseApp.getApplication().getAssembly().getInstance(LearningProgramsCompoundProvider::class.java)

    private val favoritesService: FavoritesService =
        BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java)

    /**
     * Keyed by program id and replaced as a whole, never mutated; holds only the fields that
     * decide whether a new emission differs from the last one that was forwarded.
     */
    private var viewedLPCache: Map<Int, UpdateCacheValue> = mapOf()
    /**
     * Compared with contentEquals, so two calls count as the same request when their arguments
     * match element by element.
     */
    private var lastArgs: Array<out Any> = arrayOf()

    val isOnline: Boolean
        get() = networkStateProvider.isConnected

    /**
     * Start, error and completion events go to the listener through closures, but onSuccess
     * reaches the listener only when the data or the arguments changed since the last forwarded
     * result.
     */
    fun getLearningPrograms(listener: EmitListener<List<ComponentData>>, vararg args: Any) {
        compoundRepository.getData(
            EmitBuilder<LearningProgramsDatabase>()
                .onStart(LearningProgramsInteractorGetLearningProgramsClosure(listener))
                .onSuccess { data: LearningProgramsDatabase, source: Source ->
                    val doCache = if (data.learningPrograms.size == viewedLPCache.size &&
                            lastArgs.contentEquals(args)
                    ) {
                        // With the same count and arguments, the data counts as changed if any
                        // program is missing from the cache or differs in one of four fields; for
                        // example, cache ids 1 and 2 against new ids 1 and 3 gives equal sizes,
                        // but the lookup for id 3 returns null, so the list is converted again.
                        data.learningPrograms.any {
                            val value = viewedLPCache[it.id]
                            value == null || value.programUpdatedAt != it.updatedAt
                                || value.statisticUpdatedAt != it.statistic?.updatedAt
                                || value.isNew != it.statistic?.isNew
                                || value.downloadStatus != it.download?.status
                        }
                    } else {
                        // A different program count or different arguments always forces
                        // conversion.
                        true
                    }
                    // When nothing changed, no success callback is made, so the listener never
                    // receives an identical list twice.
                    if (doCache) {
                        viewedLPCache = data.learningPrograms.associate {
                            it.id to UpdateCacheValue(
                                programUpdatedAt = it.updatedAt, statisticUpdatedAt = it.statistic?.updatedAt,
                                isNew = it.statistic?.isNew, downloadStatus = it.download?.status
                            )
                        }
                        lastArgs = args
                        // The arguments are pushed into the simple converter before convert runs,
                        // so the conversion uses this request's arguments.
                        leaningProgramsSimpleConverter.setArgs(*args)
                        val list = leaningProgramsSimpleConverter.convert(data)
                        listener.onSuccess(list, source)
                    }
                }
                .onError(LearningProgramsInteractorGetLearningProgramsClosure3(listener))
                .onCompleted(LearningProgramsInteractorGetLearningProgramsClosure4(listener))
                .build(), *args
        )
    }

    /**
     * After this call, any non-empty program list differs in size from the empty cache and is
     * forwarded; an empty list with the same arguments still matches (0 == 0, and any over nothing
     * is false) and is not forwarded.
     */
    fun clearCache() {
        viewedLPCache = mapOf()
    }

    fun cancel() {
        // Reading the lazy repository here creates it if no load has happened yet.
        compoundRepository.cancel()
    }

    suspend fun searchProgramsAndMaterialsGrpupped(query: String): Pair<List<ComponentData>, List<ComponentData>> {
        // The network state is read at call time, so one query can take either path.
        return if (isOnline) {
            searchProgramsAndMaterialsOnlineGrouped(query)
        } else {
            searchProgramsAndMaterialsOffline(query)
        }
    }

    /**
     * The first list of the result is always empty; the second gets one entry per search item,
     * built by the material or the program closure according to type, and any other type value
     * leaves it empty.
     */
    suspend fun searchProgramsAndMaterialsOnlineByType(
        query: String,
        type: String,
    ): Pair<List<ComponentData>, List<ComponentData>> {
        val materialsComponentList = mutableListOf<ComponentData>()
        val moduleId = this.moduleConfiguration.id
        LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeItemsClosure(this, moduleId, type, query).run().let {
            if (type == "material") {
                if (it.isEmpty().not()) {
                    materialsComponentList.addAll(it.map {
                        ComponentData(
                            LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeMaterialsComponentDataClosure1x1(
                                it, this, moduleId
                            )
                        )
                    })
                }
            } else if (type == "learning_program") {
                if (it.isEmpty().not()) {
                    materialsComponentList.addAll(it.map {
                        ComponentData(
                            LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeProgramsComponentDataClosure1x1(
                                this, it
                            )
                        )
                    })
                }
            }
        }
        return emptyList<ComponentData>() to materialsComponentList
    }

    private suspend fun searchProgramsAndMaterialsOnlineGrouped(query: String):
        Pair<List<ComponentData>, List<ComponentData>> {
        val moduleId = this.moduleConfiguration.id
        // Only groups belonging to the current module are kept.
        val result = searchApiServices.getGroupedMaterialsByQuery(query).success.data
            .filter { it.moduleId == moduleId }
        // отбираем элеменцты группы по типу
        val learningPrograms =
            result.filter { it.type == "learning_program" }
                .firstOrNull()?.items ?: listOf()
        // Only the first group of each type is used; a missing group yields an empty list.
        val materials = result.firstOrNull {
            it.type == "material"
        }?.items ?: listOf()

        // для каждой ЛП возьмем все принадлежащие ей материалы
        val map = hashMapOf<Pair<Int, String>, List<SearchItemDto>>()
        learningPrograms.forEach { lp ->
            val mapKey = Pair(lp.id, lp.name)

            // то, что могло придти за пределами текущей ЛП отсекаем
            val filteredMaterials = materials.filter {
                it.additionalData?.learningProgramId == lp.id
            }

            // оставляем только материалы с вхождением исходного запроса
            val mapItems = filteredMaterials.filter {
                it.name.lowercase(Locale.getDefault()).contains(query)
            }
            map[mapKey] = mapItems
        }

        // A group component is added only when its list has at least one item.
        val componentLearningPrograms = if (learningPrograms.isNotEmpty()) {
            ComponentData(
                LearningProgramsInteractorSearchProgramsAndMaterialsOnlineGroupedProgramsComponentDataClosure(
                    moduleId, this, learningPrograms
                )
            )
        } else {
            null
        }

        val componentMaterials = if (materials.isNotEmpty()) {
            ComponentData(
                LearningProgramsInteractorSearchProgramsAndMaterialsOnlineGroupedMaterialsComponentDataClosure(
                    moduleId, this, materials
                )
            )
        } else {
            null
        }

        // Programs come before materials and null groups are dropped, so the second list holds
        // zero, one or two groups.
        val programsAndMaterials = mutableListOf<ComponentData>().apply {
            arrayOf(componentLearningPrograms, componentMaterials).filterNotNull().forEach {
                add(it)
            }
        }
        return emptyList<ComponentData>() to programsAndMaterials
    }

    private fun searchProgramsAndMaterialsOffline(query: String):
        Pair<List<ComponentData>, List<ComponentData>> {
        // Only programs of the current module are searched.
        val learningPrograms = learningProgramsCompoundProvider.getLearningProgramsByIds()
        val learningProgramsWithFilter =
            learningPrograms.filter { it.moduleId == moduleConfiguration.id }
        val map = hashMapOf<Pair<Int, String>, List<LearningProgramMaterial>>()
        // для каждой ЛП вытащим все принадлежащие ей материалы и отфильтруем
        learningProgramsWithFilter.forEach {
            val programId = it.id
            val programName = it.name
            // All sections' materials are flattened and kept when the lower-cased name contains
            // the query, for example query "intro" keeps "Intro to Sales"; a null sections list or
            // null materials give an empty list.
            val materialsList = it.sections?.map { section ->
                section.materials ?: emptyList()
            }?.toMutableList()?.flatten()?.filter { materialItem ->
                materialItem.name.lowercase(Locale.getDefault()).contains(query)
            } ?: emptyList()
            map[Pair(programId, programName)] = materialsList
        }
        // получим все материалы по фильтрации для каждой ЛП, то есть общий список
        val materialsFiltered = mutableListOf<LearningProgramMaterial>()
        map.forEach {
            materialsFiltered.addAll(it.value)
        }
        // The total across all programs decides whether a materials group appears.
        val materialsCount = materialsFiltered.count()

        // Programs are matched by their own name, separately from whether any of their materials
        // matched.
        val learningProgramsFiltered =
            learningProgramsWithFilter.filter { it.name.lowercase(Locale.getDefault()).contains(query) }

        val componentLearningProgram = if (learningProgramsFiltered.isNotEmpty()) {
            // Group component carrying the module id, a fixed type id, a title, the type string
            // and the group flag; each program inside is built by a closure.
            ComponentData {
                +IdComponent(moduleConfiguration.id)
                +TypeIdComponent(-506119581)
                +TitleComponent(stringProvider.learningProgramsText)
                +TypeStringComponent("learning_program")
                +IsGroupComponent
                +ListComponent(
                    learningProgramsFiltered.map {
                        ComponentData(
                            LearningProgramsInteractorSearchProgramsAndMaterialsOfflineProgramsComponentDataClosure1x1x1(
                                this@LearningProgramsInteractor, it
                            )
                        )
                    }
                )
            }
        } else {
            null
        }

        // The materials group receives every module program, not only the name-matched ones, so
        // matching materials of a program whose name does not match still appear.
        val componentMaterials = if (materialsCount != 0) {
            ComponentData {
                +IdComponent(moduleConfiguration.id)
                +TypeIdComponent(299066663)
                +TitleComponent(stringProvider.materialsText)
                +TypeStringComponent("material")
                +IsGroupComponent
                +ListComponent(
                    getMaterialsDataList(
                        data = map, programs = learningProgramsWithFilter
                    )
                )
            }
        } else {
            null
        }

        val programsAndMaterials = mutableListOf<ComponentData>().apply {
            arrayOf(componentLearningProgram, componentMaterials).filterNotNull().forEach {
                add(it)
            }
        }

        // теги программ текущего модуля, отобранные по запросу
        val completeTags = leaningProgramsConverter.getSortedTags(learningProgramsWithFilter, query)
        // Each tag string becomes its own component, returned as the first list of the pair.
        val tagsComponents = completeTags.map {
            ComponentData(LearningProgramsInteractorSearchProgramsAndMaterialsOfflineTagsClosure1x1(it))
        }
        // отображаем список тегов
        return tagsComponents to programsAndMaterials
    }

    /**
     * True only when the program has at least one material and the count of light entries equals
     * the material count; for example, sections with 3 and 2 materials and 5 light entries give
     * true, while 4 light entries give false, and null sections give false.
     */
    internal fun isMaterialsDownload(program: LearningProgram): Boolean {
        // получаем список материалов и список легких материалов внутри программы
        val listMaterial: List<LearningProgramMaterial>? =
            program.sections?.mapNotNull { it.materials }?.flatten()
        val listLightMaterial: List<MaterialLight>? =
            program.sections?.map { it.materialLight }?.flatten()

        return listMaterial != null
            && listMaterial.isNotEmpty()
            && listLightMaterial?.count() == listMaterial.count()
    }

    private fun getMaterialsDataList(
        data: HashMap<Pair<Int, String>, List<LearningProgramMaterial>>,
        programs: List<LearningProgram>
    ): List<ComponentData> {
        // Locked ids are computed once per program before the entries are built; a key with no
        // matching program gets an empty list.
        val lockedMaterialIds = data.keys.associateTo(HashMap()) {
            it.first to getLockedMaterialIds(programs.find { lp -> lp.id == it.first })
        }

        return mutableListOf<ComponentData>().apply {
            // Iteration follows the hash map, so the order of material entries across programs
            // does not follow the program list.
            data.forEach { item ->
                val isInDownloadList = programs
                    .find { it.id == item.key.first }?.let { isMaterialsDownload(it) } ?: false

                addAll(item.value.map {
                    ComponentData(
                        LearningProgramsInteractorGetMaterialsDataListClosure2x1x1(it, this@LearningProgramsInteractor,
                            isInDownloadList, item, lockedMaterialIds)
                    )
                })
            }
        }
    }

    /**
     * Returns an empty list when the user may skip materials, the program is null, or the program
     * allows skipping. Otherwise it walks sections and materials in sorted order, and once a
     * required material without SUCCESS status is met, every later material is locked. For
     * example, A (required, incomplete), B and C yield [B, C]; A itself stays open because the
     * check runs before the flag is set. The flag carries across sections.
     */
    fun getLockedMaterialIds(program: LearningProgram?): List<Int> {
        return if (!userStorage.user.isAllowSkipMaterials() && program != null && !program.allowSkipMaterial) {
            var previousMaterialIsNotComplete = false
            arrayListOf<Int>().apply {
                program.sections?.sortedWith(LearningProgramsInteractorGetLockedMaterialIdsInlinedSortedByClosure())?.forEach { section ->
                    section.materials
                        ?.sortedWith(LearningProgramsInteractorClosure(section))
                        ?.forEach { material ->
                            if (previousMaterialIsNotComplete) {
                                add(material.id)
                            }
                            // A material with no matching light entry counts as not required.
                            val isRequired = section.materialLight.find {
                                it.id == material.id
                            }?.isRequired == true
                            val isComplete = statusMaterialProvider.getStatusMaterial(material
                                .statistic) == StatusMaterial.SUCCESS
                            if (isRequired && !isComplete) {
                                previousMaterialIsNotComplete = true
                            }
                        }
                }
            }
        } else {
            emptyList()
        }
    }

    suspend fun setIsFavorite(id: Int, value: Boolean) {
        // Does nothing when the program is not stored locally; otherwise the favorite record is
        // built from the stored program's fields and the new value.
        val learningProgram = learningProgramsCompoundProvider.getLearningProgramsByIds(id).firstOrNull()
        if (learningProgram != null) {
            val favoriteLearningProgram = learningProgramFavorite(
                learningProgramId = id,
                learningProgramName = learningProgram.name,
                moduleId = learningProgram.moduleId,
                moduleName = learningProgram.moduleName,
                image = learningProgram.imageWide,
                categoryId = learningProgram.category.id,
                categoryName = learningProgram.category.name,
                deadlineForPassingAt = learningProgram.deadlineForPassingAt,
                deadlineForPassingNoticeForTime = learningProgram.deadlineForPassingNoticeForTime,
                value
            )
            favoritesService.updateFavorite(favoriteLearningProgram)
        }
    }

    /**
     * Resolved on first access through the closure, like the other lazy dependencies below.
     */
    private val networkStateProvider: NetworkStateProvider by lazy(
        LearningProgramsInteractorSpecialInlinedLazyInjectClosure()
    )

    internal val materialIconProvider: MaterialIconProvider by lazy(
        LearningProgramsInteractorSpecialInlinedLazyInjectClosure2()
    )

    internal val stringProvider: LearningProgramStringProvider by lazy(
        LearningProgramsInteractorSpecialInlinedLazyInjectClosure3()
    )

    private val userStorage: UserStorage by lazy(
        LearningProgramsInteractorSpecialInlinedLazyInjectClosure4()
    )

    internal val statusMaterialProvider: StatusMaterialProvider by lazy(
        LearningProgramsInteractorSpecialInlinedLazyInjectClosure5()
    )

    /**
     * Created eagerly with the interactor; getLearningPrograms configures it and then converts
     * with it.
     */
    private val leaningProgramsSimpleConverter: LearningProgramSimpleConverter =
        BaseApp.getApplication().getAssembly().getInstance(LearningProgramSimpleConverter::class.java)

    internal val searchApiServices: SearchApiService by lazy(
        LearningProgramsInteractorSpecialInlinedLazyInjectClosure6()
    )

    /**
     * Snapshot of the four fields that getLearningPrograms compares one by one to detect a change
     * in a program.
     */
    private class UpdateCacheValue(
        val programUpdatedAt: Long?,
        val statisticUpdatedAt: Long?,
        val isNew: Boolean?,
        val downloadStatus: String?
    )
}
