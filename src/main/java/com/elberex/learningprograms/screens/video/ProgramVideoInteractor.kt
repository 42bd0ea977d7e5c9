/*
 * Feeds the video screen of a learning program with material data and records what the user
 * watched. Material rows from the compound provider are packed into ComponentData: the material's
 * own title, video and progress, plus one child ComponentData per interaction. startSession should
 * run before updateMaterial, because updateMaterial stamps the saved statistic with the startTime
 * that startSession sets, which stays 0 otherwise. Watch positions are stored per material in
 * seconds and handed back in milliseconds, and a first-video flag is kept in the key-value store.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.percentOf
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.db.providers.LearningMaterialVideoSettingsProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.services.StatusMaterialProvider

class ProgramVideoInteractor : ExoPlayerVideoInteractor() {

    /**
     * Seconds value from SystemExt.currentTimeSeconds, written only by startSession and read by
     * updateMaterial.
     */
    private var startTime: Long = 0

    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val statusMaterialProvider: StatusMaterialProvider = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val compoundProvider: LearningProgramsCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val videoSettingsProvider: LearningMaterialVideoSettingsProvider = BaseApp.getApplication().assembly.getInstance(LearningMaterialVideoSettingsProvider::class.java)
    private val keyValueStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    fun startSession() {
        startTime = SystemExt.currentTimeSeconds()
    }

    /**
     * Yields an empty ComponentData when no material has this id. Stored durations are in seconds
     * and are multiplied by 1000 into milliseconds, and a missing statistic gives 0f watched
     * progress.
     */
    suspend fun getMaterial(id: Int) = ComponentData().apply {
        val material = compoundProvider.getMaterialByIds(id).firstOrNull()

        if (material != null) {
            this += IdComponent(id)
            this += TitleComponent(material.name)
            this += VideoComponent(material.video)
            // For example, a statistic duration of 30 and a material duration of 120 give
            // ProgressComponent(30000f, 120000f).
            this += ProgressComponent(
                (material.statistic?.duration?.times(1000))?.toFloat() ?: 0f,
                (material.duration * 1000).toFloat()
            )

            val list = material.interactions?.map { interaction ->
                ComponentData().apply {
                    this += TitleComponent(interaction.name)
                    this += IdComponent(interaction.id)
                    // Interaction types other than dnd, mcq and select_image get no
                    // PointsComponent.
                    when (interaction.type) {
                        "dnd" -> this += PointsComponent(material.pointsForDnd)
                        "mcq", "select_image" -> this += PointsComponent(material.pointsForMcq)
                    }
                    // Only a matching statistic entry with status completed or failure adds
                    // HasStatisticComponent; other statuses or no entry leave it off.
                    material.statistic?.interactions?.firstOrNull { it.id == interaction.id }?.let {
                        if (listOf("completed", "failure").contains(it.status)) {
                            this += HasStatisticComponent
                        }
                    }
                    this += TypeStringComponent(interaction.type)
                    this += ProgressComponent(0f, interaction.duration * 1000f)
                    this += VideoComponent()
                    // Seconds to milliseconds, so a timestamp of 45 becomes 45000L.
                    this += TimestampComponent(interaction.timestamp * 1000L)
                    if (interaction.isRequired) {
                        this += IsRequiredComponent
                    }
                }
            }
            if (list != null) this += ListComponent(list)
        }
    }

    /**
     * Returns null when the program is missing, when materialId is last, or when the next material
     * is not a video. If materialId is not found, indexOfFirst gives -1, so position + 1 is 0 and
     * the first material is the one checked.
     */
    fun getNextVideoId(id: Int, materialId: Int): Int? {
        val program = compoundProvider.getLearningProgramsByIds(id).firstOrNull() ?: return null
        val list = getSortedMaterials(program)
        val position = list.indexOfFirst { it?.id == materialId }
        val nextMaterial = list.getOrNull(position + 1)

        return nextMaterial?.takeIf { it.type == "video" }?.id
    }

    /**
     * Orders by section order, then by each section's materialLight order, resolving every light
     * entry to a full material searched across all sections. A light entry with no matching
     * material adds null, which is why the list is nullable.
     */
    private fun getSortedMaterials(learningProgram: LearningProgram): List<LearningProgramMaterial?> {
        val sorted = mutableListOf<LearningProgramMaterial?>()
        val materials = learningProgram.sections?.flatMap { it.materials ?: emptyList() }

        learningProgram.sections
            ?.sortedBy { it.order }
            ?.forEach { section ->
                section.materialLight.sortedBy { it.order }.forEach {
                    sorted.add(materials?.firstOrNull { material -> material.id == it.id })
                }
            }
        return sorted
    }

    // Every material after the first required, not yet passed one is locked
    private fun getLockedMaterialIds(program: LearningProgram): List<Int> {
        // With skipping allowed, no material is locked.
        if (userStorage.user.isAllowSkipMaterials()) return emptyList()

        val materialIds = ArrayList<Int>()
        // This flag turns true once a required material without SUCCESS status is seen, and it
        // never turns back to false.
        var previousMaterialIsNotComplete = false

        program.sections
            ?.sortedBy { it.order }
            ?.forEach { section ->
                section.materials?.sortedBy { material -> section.materialLight.firstOrNull { it.id == material.id }?.order }
                    ?.forEach { material ->
                        if (previousMaterialIsNotComplete) materialIds.add(material.id)
                        // The lock check above runs before this update, so the first unfinished
                        // required material itself stays open and only the ones after it are
                        // added.
                        if ((section.materialLight.firstOrNull { it.id == material.id }?.isRequired
                                ?: false) && statusMaterialProvider.getStatusMaterial(material.statistic) != StatusMaterial.SUCCESS
                        ) {
                            previousMaterialIsNotComplete = true
                        }
                    }
            }
        return materialIds
    }

    /**
     * Saves one offline statistic for the material. A watch under 1000 ms truncates to 0 seconds
     * and returns without writing anything.
     */
    suspend fun updateMaterial(id: Int, userDurationMs: Long, materialDurationMs: Long) {
        val totalDuration = userDurationMs / 1000

        if (totalDuration == 0L) return

        val interactions = compoundProvider.getInteractionsByMaterialId(id)

        // Caps the watched time at the material length, e.g. 90000 ms watched of a 60000 ms video
        // counts as 60000.
        val minTimeM = if (userDurationMs < materialDurationMs) userDurationMs else materialDurationMs

        val percent = (minTimeM percentOf materialDurationMs).toInt()
        // Adds up points of completed interactions only; a null interaction list gives 0.
        val points = interactions?.asSequence()?.filter { it.status == "completed" }?.sumOf { it.points } ?: 0

        compoundProvider.addMaterialStatistic(
            ProgramMaterialOfflineStatistic().apply {
                this.id = id
                this.type = "video"
                // The label is needed because the statistic object has its own startTime field.
                this.startTime = this@ProgramVideoInteractor.startTime
                this.endTime = SystemExt.currentTimeSeconds()
                this.duration = totalDuration
                this.points = points
                this.percent = percent
            }
        )

    }

    fun userAllowSkip(): Boolean {
        return userStorage.user.isAllowSkipMaterials()
    }

    /**
     * Reads isRequired from the first section whose materialLight lists materialId; a missing
     * program, section or entry yields false.
     */
    fun isRequiredMaterial(programId: Int, materialId: Int): Boolean {
        val program = compoundProvider.getLearningProgramsByIds(programId).firstOrNull()
        return program?.sections?.firstOrNull { section -> section.materialLight.map { it.id }.contains(materialId) }
            ?.materialLight?.firstOrNull { it.id == materialId }?.isRequired ?: false

    }

    @Suppress("MagicNumber")
    suspend fun setLastWatchMoment(id: Int, timeMs: Long) {
        // Saved as whole seconds, so 12345 ms is stored as 12 and later returned as 12000.
        videoSettingsProvider.addObject(ProgramMaterialVideoSettings(id, timeMs / 1000))

    }

    @Suppress("MagicNumber")
    suspend fun getLastWatchMoment(id: Int): Long {
        val setting = videoSettingsProvider.getObject(id)
        // A material with no saved setting starts at 0.
        return (setting?.lastWatchTime ?: 0) * 1000L
    }

    fun isFirstVideo(): Boolean {
        return keyValueStore.getBoolean("is_first_video")
    }

    fun setFirstVideoWatched() {
        // Writes false under the same key that isFirstVideo reads.
        keyValueStore.setBoolean("is_first_video", false)
    }

    fun getProgramParams(programId: Int): LearningProgram{
        return compoundProvider.getLearningProgramParams(programId)
    }
}
