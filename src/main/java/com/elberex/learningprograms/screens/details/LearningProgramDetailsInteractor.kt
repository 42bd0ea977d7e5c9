/*
 * Backs the learning program details screen. It loads one program through the compound repository,
 * clears its "new" flag and hands it to a listener wrapped in ComponentData. It also stores
 * offline view statistics for link, document, PDF, HTML and SCORM materials, drives the download
 * manager for the program's downloadable, updates favorites and prepares files for external apps.
 * Most collaborators are resolved from the application assembly when the interactor is
 * constructed; a few are resolved lazily on first use.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.beans.Download
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.screens.pdf.PdfInteractor
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.learningProgramFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.repository.runCoroutine
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramHeaderMapper
import com.elberex.learningprograms.services.repo.LearningProgramProgressMapper
import com.elberex.learningprograms.services.repo.LearningProgramRatingMapper
import com.elberex.learningprograms.services.repo.LearningProgramSectionMaterialMapper
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Also acts as a CoroutineScope, so coroutines can be launched directly on it and run on the IO
 * dispatcher.
 */
class LearningProgramDetailsInteractor @Inject constructor() : Interactor(), CoroutineScope {

    companion object {
        const val HEADER_COMPONENT = "header_component"
        const val SECTIONS_COMPONENT = "sections_component"
        const val PROGRESS_COMPONENT = "progress_component"
        const val RATING_COMPONENT = "rating_component"
    }

    /**
     * Built on first access by a closure that receives this interactor, so the repository can
     * reach the interactor's mappers and state.
     */
    internal val compoundRepository: LearningProgramCompoundRepository by lazy(
        LearningProgramDetailsInteractorSpecialInlinedGetRepositoryClosure(this)
    )
    /**
     * Eagerly injected fields like this one are fetched from the assembly while the interactor is
     * being constructed, so each type must already be registered at that point.
     */
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val scormStatusProvider: ScormStatusProvider =
        BaseApp.getApplication().assembly.getInstance(ScormStatusProvider::class.java)
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val keyValueStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val api: LearningProgramsApiService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    internal val learningProgramHeaderMapper: LearningProgramHeaderMapper =
        BaseApp.getApplication().assembly.getInstance(LearningProgramHeaderMapper::class.java)
    internal val learningProgramSectionMaterialMapper: LearningProgramSectionMaterialMapper =
        BaseApp.getApplication().assembly.getInstance(LearningProgramSectionMaterialMapper::class.java)
    internal val learningProgramProgressMapper: LearningProgramProgressMapper =
        BaseApp.getApplication().assembly.getInstance(LearningProgramProgressMapper::class.java)
    internal val learningProgramRatingMapper: LearningProgramRatingMapper =
        BaseApp.getApplication().assembly.getInstance(LearningProgramRatingMapper::class.java)
    private val favoritesService: FavoritesService =
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    /**
     * Lazy injection means the assembly is asked for this provider only when isOnline is first
     * called.
     */
    private val networkStateProvider: NetworkStateProvider by lazy(
        LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure()
    )
    private val memoryService: MemoryService by lazy(LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure2())
    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazy(
        LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure3()
    )
    private val eventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val downloadManager: DownloadManager by lazy(
        LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure4()
    )
    private val fileInteractor: PdfInteractor = BaseApp.getApplication().assembly.getInstance(PdfInteractor::class.java)
    private val fileContextInteractor: FileContextInteractor =
        BaseApp.getApplication().assembly.getInstance(FileContextInteractor::class.java)
    private val fileDownloadStateProvider: FileDownloadStateProvider =
        BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)

    /**
     * Each read builds a new context from the IO dispatcher plus a fresh Job, so coroutines
     * started from separate reads do not share a parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var programData: LearningProgram

    /**
     * Despite the name, this writes true under the "is_first_video" key.
     */
    fun clearFirstVideoWatched() = keyValueStore.setBoolean("is_first_video", true)

    fun dropChecked(id: Int) =
        learningProgramsCompoundProvider.dropIsChecked(id)

    suspend fun getDownloadsInQueue(): List<Download> = downloadManager.getDownoadsInQueue()

    /**
     * Requests the program by ID together with its SCORM statistics. On success it takes only the
     * first program found. An empty result is reported to the listener as
     * MaterialDoesNotExistsException carrying the requested id. Repository errors and completion
     * are forwarded to the same listener through the closures below.
     */
    fun getLearningProgram(id: Int, listener: EmitListener<ComponentData>) {
        compoundRepository.getData(
            EmitBuilder<LearningProgramsDatabase>()
                .onSuccess { data: LearningProgramsDatabase, source: Source ->
                    data.learningPrograms.firstOrNull()?.let {
                        // A program without a statistic skips the new-flag handling entirely.
                        it.statistic?.run {
                            if (isNew) {
                                // The event is fired before the stored flag is cleared, and both
                                // steps use the current module's configuration id.
                                val moduleId = getModuleConfiguration().id
                                eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleId))
                                learningProgramsCompoundProvider.clearIsNew(moduleId, id)
                            }
                        }

                        // Recalculated before the listener sees the program, so download state in
                        // the emitted data is current.
                        it.recalculateDownloadable()

                        // The Source is passed through unchanged, so the listener can tell which
                        // source produced this emission.
                        listener.onSuccess(
                            ComponentData(
                                LearningProgramDetailsInteractorGetLearningProgramClosure1x1x1(
                                    this@LearningProgramDetailsInteractor,
                                    it
                                )
                            ),
                            source = source
                        )

                    } ?: listener.onError(MaterialDoesNotExistsException(id))
                }
                .onError(LearningProgramDetailsInteractorGetLearningProgramClosure2(listener))
                .onCompleted(LearningProgramDetailsInteractorGetLearningProgramClosure3(listener))
                .build(),
            LearningProgramsDataRepository.ID(id),
            LearningProgramsDataRepository.WithScormStatistic
        )
    }

    /**
     * Flattens the materials of every section; a null section list or a null material list
     * contributes nothing. Each material's customSettings is replaced by the provider's settings
     * merged with the material's own.
     */
    internal fun applyCustomSettings(learningProgram: LearningProgram) {
        val settings = customSettingsProvider.settings

        learningProgram.sections?.flatMap { it.materials ?: emptyList() }?.forEach {
            it.customSettings = settings.merge(it.customSettings)
        }
    }

    fun getUserId() = userStorage.getUser().id

    /**
     * Returns the status string the download manager reports for this downloadable.
     */
    fun getDownloadStatus(downloadable: Downloadable): String {
        return downloadManager.getStatus(downloadable)
    }

    /**
     * A null downloadable is ignored; otherwise the download is paused by its own id and type.
     */
    fun pauseDownload(downloadable: Downloadable?) {
        downloadable?.let {
            downloadManager.pause(it.id, it.type)
        }
    }

    /**
     * The id and type come from the arguments, not from the downloadable. A null downloadable
     * means nothing is removed.
     */
    fun removeLearnProgram(id: Int, type: String, downloadable: Downloadable?) {
        downloadable?.let {
            downloadManager.remove(id, type, it)
        }
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected
    }

    /**
     * Free space must be strictly greater than the requested size. For example, 500 available and
     * 500 requested returns false.
     */
    fun hasFreeSpace(size: Long): Boolean {
        return (memoryService.storageInfo.first > size)
    }

    /**
     * Only a QualityDownloadable starts a download; null and any other Downloadable are silently
     * ignored.
     */
    fun downloadLearningProgram(downloadable: Downloadable?) {
        when (downloadable) {
            is QualityDownloadable -> downloadManager.download(downloadable)
        }
    }

    /**
     * The presenter stays registered until unregisterDownloadProgressListener is called with the
     * same instance.
     */
    fun registerDownloadProgressListener(listener: LearningProgramDetailsPresenter) {
        downloadManager.registerProgressListener(listener)
    }

    fun unregisterDownloadProgressListener(listener: LearningProgramDetailsPresenter) {
        downloadManager.unregisterProgressListener(listener)
    }

    fun getActualProgress(downloadable: Downloadable): Int {
        return downloadManager.getActualProgress(downloadable)
    }

    /**
     * Records a link as fully viewed: percent 100, status "completed", start time in epoch
     * seconds. Only this variant also launches a coroutine after saving, which executes a closure
     * bound to this interactor.
     */
    fun addUrlViewStatistic(id: Int) {
        ProgramMaterialOfflineStatistic().apply {
            this.id = id
            this.type = "link"
            this.startTime = SystemExt.currentTimeSeconds()
            this.percent = 100
            this.status = "completed"
        }.also { statistic ->
            learningProgramsCompoundProvider.addMaterialStatistic(statistic)
            runCoroutine {
                execute(LearningProgramDetailsInteractorAddUrlViewStatisticClosure2x1(this@LearningProgramDetailsInteractor))
            }
        }
    }

    /**
     * Same completed record as for links, typed "document", saved locally with no follow-up
     * coroutine.
     */
    fun addDocumentViewStatistic(id: Int) {
        ProgramMaterialOfflineStatistic().apply {
            this.id = id
            this.type = "document"
            this.startTime = SystemExt.currentTimeSeconds()
            this.percent = 100
            this.status = "completed"
        }.also { statistic ->
            learningProgramsCompoundProvider.addMaterialStatistic(statistic)
        }
    }

    /**
     * Same completed record typed "pdf", saved only to the local provider.
     */
    fun addPdfViewStatistic(id: Int) {
        ProgramMaterialOfflineStatistic().apply {
            this.id = id
            this.type = "pdf"
            this.startTime = SystemExt.currentTimeSeconds()
            this.percent = 100
            this.status = "completed"
        }.also { statistic ->
            learningProgramsCompoundProvider.addMaterialStatistic(statistic)
        }
    }

    /**
     * When offline, returns an empty list without making a network request. Otherwise it returns
     * the items from the response's success payload.
     */
    suspend fun getScormDataList(ids: List<Int>): List<MaterialScormStatisticDto> {
        if (!isOnline()) {
            return emptyList()
        }
        return api.getScormStatisticByMaterialIds(ids).success.items
    }

    /**
     * Starts from a copy of the material's stored statistic if one exists. Otherwise it uses a
     * fresh "scorm" record at percent 100, which gets no start time.
     */
    fun addScormStatistic(id: Int, scormData: String) {
        val offlineStatistic = learningProgramsCompoundProvider.getMaterialByIds(id)
            .firstOrNull()
            ?.statistic
            ?.let { ProgramMaterialOfflineStatistic(it) }
            ?: ProgramMaterialOfflineStatistic().apply {
                this.id = id
                this.type = "scorm"
                this.percent = 100
            }

        // If no data field can be extracted from scormData, the merge is skipped, but both records
        // below are still written.
        scormStatusProvider.getDataField(scormData)?.let { lastAttempt ->
            var data = scormStatusProvider.getScormData(offlineStatistic.data ?: "")
            val newData = scormStatusProvider.getScormData(lastAttempt)

            // getBest chooses between the stored and the new result; only its data part is saved,
            // while lastScormAttempt keeps the raw latest attempt.
            data = scormStatusProvider.getBest(data, newData)

            offlineStatistic.data = data.data
            offlineStatistic.lastScormAttempt = lastAttempt

            // "incomplete" maps to "in_progress" and "completed" stays "completed"; any other
            // status, including null, becomes "appointed".
            val status = when {
                "incomplete" == newData.status -> "in_progress"
                "completed" == newData.status -> "completed"
                else -> "appointed"
            }

            // Completion is sticky. A stored "completed" is never replaced, so a later incomplete
            // attempt cannot downgrade it.
            if (offlineStatistic.status != "completed") {
                offlineStatistic.status = status
            }

            // Points are copied from the material's scores only when the latest attempt itself
            // counts as completed.
            if (scormStatusProvider.isCompleted(lastAttempt)) {
                offlineStatistic.points =
                    learningProgramsCompoundProvider.getMaterialScores(id)
            }
        }

        // Mirrors the offline record's id, raw last attempt (empty string when none) and updatedAt
        // into the separate SCORM statistic table.
        MaterialScormStatistic().apply {
            this.id = offlineStatistic.id
            this.data = offlineStatistic.lastScormAttempt ?: ""
            this.updatedAt = offlineStatistic.updatedAt
        }.run {
            learningProgramsCompoundProvider.addScormStatistic(this)
        }

        // The material statistic is saved after the SCORM row, whether or not the merge above ran.
        learningProgramsCompoundProvider.addMaterialStatistic(offlineStatistic)
    }

    fun addHtmlViewStatistic(id: Int) {
        ProgramMaterialOfflineStatistic().apply {
            this.id = id
            this.type = "html"
            this.startTime = SystemExt.currentTimeSeconds()
            this.percent = 100
            this.status = "completed"
        }.also { statistic ->
            learningProgramsCompoundProvider.addMaterialStatistic(statistic)
        }
    }

    /**
     * Returns the first material with this id, with provider settings merged into it, or null if
     * none exists.
     */
    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        val settings = customSettingsProvider.settings
        return learningProgramsCompoundProvider
            .getMaterialByIds(materialId)
            .firstOrNull()
            ?.apply { customSettings = settings.merge(customSettings) }
    }

    fun hasOfflineStatistic() = learningProgramsCompoundProvider.hasChangedStatistic()

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? =
        learningProgramsCompoundProvider.getStatistic(materialId)

    fun downloadImmediately(downloadable: Downloadable) {
        downloadManager.downloadImmediately(downloadable)
    }

    /**
     * Builds a favorite from the stored program's fields using the requested flag. If the program
     * is not stored locally, no favorite update is made.
     */
    suspend fun setIsFavorite(id: Int, value: Boolean) {
        learningProgramsCompoundProvider.getLearningProgramsByIds(id)
            .firstOrNull()
            ?.run {
                learningProgramFavorite(
                    programId = id,
                    programName = name,
                    moduleId = moduleId,
                    moduleName = moduleName,
                    image = imageWide,
                    categoryId = category.id,
                    categoryTitle = category.name,
                    deadlineForPassingAt = deadlineForPassingAt,
                    deadlineForPassingNoticeForTime = deadlineForPassingNoticeForTime,
                    isFavorite = value
                )
            }
            ?.also { favoritesService.updateFavorite(it) }
    }

    /**
     * Uses the download state provider's local path first. If that file is missing, it blocks the
     * calling thread until the file is fetched from storage or downloaded. Either way, the file is
     * copied into the cache under the ApiFile's name.
     */
    fun getFileForExternalApp(
        apiFile: ApiFile
    ): File {
        var localFile = File(fileDownloadStateProvider.getLocalFile(apiFile))

        if (localFile.exists().not()) {
            localFile = fileContextInteractor
                .getFileFromStorageOrDownload(apiFile)
                .blockingGet()
        }

        return fileContextInteractor.copyFileToCache(localFile, apiFile.name)
    }

    /**
     * Holds two mutable counters and a fixed numbering option, which defaults to "none".
     */
    internal class NumberingState(
        var sectionIndex: Int = 0,
        var throughIndex: Int = 0,
        val numberingOption: String = "none"
    ) {
        /**
         * Sets only the numbering option, with both counters starting at zero.
         */
        constructor(numberingOption: String) : this(
            sectionIndex = 0,
            throughIndex = 0,
            numberingOption = numberingOption
        )
    }
}
