/*
 * Turns a stored learning program into the component set for its header view, pushing each
 * component with unary plus onto a new ComponentData. Flags, tags, deadline and download
 * components are added only when the program's data calls for them. The context service decides
 * the download quality and offline state, and the tag cache decides which tags are shown. The
 * deadline provider builds the deadline component using a dictionary and colour selector that this
 * mapper owns.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.Mapper
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.providers.ProgramDetailsColotSelector
import com.elberex.learningprograms.data.db.providers.ProgramDetailsDictionary
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.TagsCache

class LearningProgramHeaderMapper : Mapper<LearningProgram, ComponentData> {

    /**
     * Every service is resolved from the application assembly when the mapper is constructed, so
     * the assembly must already be set up before an instance is created.
     */
    private val contextService: LearnProgramContextInteractorService =
        BaseApp.application.assembly.getInstance(
            LearnProgramContextInteractorService::class.java
        )

    private val errorDescProvider = BaseApp.application.assembly
        .getInstance(ErrorDescProvider::class.java)

    private val tagsCache = BaseApp.application.assembly
        .getInstance(TagsCache::class.java)

    private val deadlineProvider = BaseApp.application.assembly.getInstance(DeadlineProvider::class.java)

    /**
     * The dictionary and the colour selector are created once per mapper and reused for every
     * deadline component it builds.
     */
    private val dictionaryDeadline = ProgramDetailsDictionary()

    private val programColorSelector = ProgramDetailsColotSelector()

    override fun map(from: LearningProgram): ComponentData {
        return ComponentData().apply {
            +IdComponent(from.id)
            +TitleComponent(from.name)
            // An empty description adds no component at all, rather than adding an empty one.
            if (from.description.isNotEmpty()) {
                +DescriptionComponent(from.description)
            }
            +ImageWideErrorResourceComponent(
                from.imageWide,
                errorDescProvider.programStubResource
            )
            if (from.isRequired) {
                +IsNecessarilyComponent
            }
            if (from.isFavorite) {
                +IsFavoriteComponent
            }

            // A null downloadable, or one whose size is zero or below, adds no download or offline
            // components. When it is present, the quality is written onto the program's own
            // downloadable object, so mapping changes the input.
            from.downloadable?.also { downloadable ->
                if (downloadable.size > 0) {
                    downloadable.quality = getDownloadedQuality(downloadable)
                    +DownloadableComponent(downloadable)
                    // This offline check runs after the quality has been set on the same object.
                    if (isDownloaded(downloadable)) +IsOfflineComponent
                }
            }

            // A deadline of zero or less means there is none. A missing statistic passes an end
            // time of 0.
            if (from.deadlineForPassingAt > 0) {
                +deadlineProvider.getComponent(
                        deadline = from.deadlineForPassingAt,
                        deadlineNotice = from.deadlineForPassingNoticeForTime,
                        endTime = from.statistic?.endTime ?: 0L,
                        type = "text",
                        dictionary = dictionaryDeadline,
                        colorSelector = programColorSelector)
            }

            // Prefer the program's tags known to the cache, otherwise show the program's own tags
            val commonTags = tagsCache.getList().filter { from.tags.contains(it) }
            (if (commonTags.isNotEmpty()) {
                // The cache list is filtered, so its order wins. For example, cache [A, B, C] and
                // program tags [B, D] give [B] only, and D is dropped. If the cache holds none of
                // the program's tags, [B, D] is shown.
                commonTags.map { ComponentData().apply { +TagComponent(it.name) } }
            } else {
                from.tags.map { ComponentData().apply { +TagComponent(it.name) } }
            }).also {
                // A tag list component is added only if the chosen list is non-empty.
                if (it.isNotEmpty()) {
                    +TagListComponent(it)
                }
            }


            // A single rated material in any section is enough. Null sections or null material
            // lists count as not rated.
            if (from.sections?.any { it.materials?.any { it.isRating } == true } == true) {
                +InRatingComponent
            }

            if (from.statistic?.isNew == true) +IsNewComponent

            // Materials count as present only when every light entry has a loaded material
            val materialsLoadedAll = from.sections
                ?.mapNotNull { it.materials }
                ?.flatten()
            // For example, sections with 3 light entries in total and 3 loaded materials get the
            // component, but 3 light entries with 2 loaded do not. A missing light list counts as
            // size 0.
            val materialLightMap = from.sections
                ?.map { it.materialLight }
                ?.flatten()
            if (materialsLoadedAll?.isNotEmpty() == true
                && materialLightMap?.size ?: 0 == materialsLoadedAll.size
            ) {
                +HasMaterialsComponent
            }
        }
    }

    /**
     * Both helpers only forward to the context service.
     */
    private fun getDownloadedQuality(downloadable: QualityDownloadable): String {
        return contextService.getDownloadedQuality(downloadable)
    }

    private fun isDownloaded(downloadable: Downloadable): Boolean {
        return contextService.isLoaded(downloadable)
    }

}
