/*
 * Drives a multi-page longread screen. It loads a material's pages from the database, sorts them,
 * and turns each page into a ComponentData card with a page counter, a next-page hint, the page
 * file and a Next or Complete button. It also returns the index of the last watched page to scroll
 * to. Page text is read from a local copy of the file, which is downloaded first when none exists.
 * Progress, duration and the last watched page are written back through the same providers inside
 * coroutines, and results reach callers through an EmitListener.
 */
package com.elberex.learningprograms.screens.longread

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.ProgramMaterialLongreadLastPageWatchProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.io.File

class LongreadInteractor : Interactor() {

    val stringProvider = BaseApp.application.assembly.getInstance<LearningProgramStringProvider>()
    val compoundProvider = BaseApp.application.assembly.getInstance<LearningProgramsCompoundProvider>()
    val fileDownloader = BaseApp.application.assembly.getInstance<FileContextInteractor>()
    private val fileStateProvider = BaseApp.application.assembly.getInstance<FileDownloadStateProvider>()
    val lastWatchedPageProvider = BaseApp.application.assembly.getInstance<ProgramMaterialLongreadLastPageWatchProvider>()

    /**
     * Stores page progress as an offline statistic in a coroutine and reports nothing back to the
     * caller.
     */
    fun saveProgressInCoroutine(id: Int, uid: String, percentPage: Int, defUpdated: Long, pageCount: Int) {
        runCoroutine {
            execute {
                compoundProvider.addLongreadPageOfflineStatistic(id, uid, percentPage, defUpdated, pageCount)
            }
        }
    }

    fun getPageFile(file: ApiFile, listener: EmitListener<String>) {
        // A null URL becomes an empty string, and the local path is resolved before the coroutine
        // starts.
        val localFile = getFile(file.url.orEmpty())

        runCoroutineWithEmitter(emitListener = listener) {
            when {
                localFile.exists() -> {
                    Single.just(localFile)
                }
                else -> {
                    // With no local copy, this either finds the file in storage or downloads it;
                    // both branches yield a File whose whole text is emitted.
                    fileDownloader.getFileFromStorageOrDownload(file)
                }
            }.map {
                it.readText()
            }.blockingGet()
        }
    }

    private fun getFile(url: String) = File(fileStateProvider.getLocalFile(url))

    fun getTitleList(id: Int, listener: EmitListener<Pair<List<ComponentData>, Int?>>) {
        runCoroutineWithEmitter(emitListener = listener) {
            // Pages are sorted by order, so list indexes match the position shown to the user.
            val pages = compoundProvider.getLongreadPageFiles(id).sortedBy { it.order }
            // Index of the last watched page, or null when it is not among the pages
            val scrollIndex = pages.indexOfFirst { page -> page.uuid == lastWatchedPageProvider.getLastWatchedPage(id)?.uuid }
            mapPages(pages) to scrollIndex.takeUnless { index -> index < 0 }
        }
    }

    /**
     * Builds one card per page. With 3 pages, index 0 gets the counter for page 1 of 3, a hint
     * naming pages[1] and a Next button. Index 2 gets no hint, the IsLastComponent marker and a
     * Complete button.
     */
    private fun mapPages(pages: List<ProgramMaterialLongreadPage>): List<ComponentData> {
        return pages.mapIndexed { index, page ->
            index to page
        }.map { pair ->
            val page = pair.second
            val index = pair.first

            ComponentData {
                +UuidComponent(page.uuid)
                // A single page gets no counter and no next-page hint.
                if (pages.size > 1) {
                    +TagComponent((stringProvider.getPagesFromText(index + 1, pages.size)))
                    (index + 1).takeUnless { it == pages.size }?.also { next ->
                        +InfoComponent(stringProvider.getNextPageText(pages[next].title))
                    }

                }
                +TitleComponent(page.title)
                +TimestampComponent(page.updatedAt)
                page.file?.also {
                    +ApiFileComponent(it)
                }
                // Only the final page is marked as last, and only it gets the completion button.
                if ((index + 1) == pages.size) {
                    +IsLastComponent
                    +ButtonComponent(stringProvider.getCompleteText())
                } else {
                    +ButtonComponent(stringProvider.getNextText())
                }
            }
        }
    }

    /**
     * Emits Unit to the listener once the provider has saved the new duration.
     */
    fun updateMaterialDurarion(materialId: Int, durarion: Long, listener: EmitListener<Unit>) {
        runCoroutineWithEmitter(emitListener = listener) {
            compoundProvider.updateMaterialDuration(materialId, durarion)
        }
    }

    /**
     * Reads each card's ApiFileComponent from its class-keyed data map. Cards without one, or
     * whose file has no URL, are skipped, and each remaining URL is deleted.
     */
    fun deleteFiles(pagesList: List<ComponentData>) {
        pagesList
            .mapNotNull {
                it.data[ApiFileComponent::class.java] as? ApiFileComponent
            }.mapNotNull {
                it.file?.url
            }.forEach() { url ->
                fileDownloader.deleteFile(url)
            }
    }

    /**
     * The stored value is what getTitleList later compares with page uuids to pick the scroll
     * position. Failures are only printed.
     */
    fun setLastWatchedPage(id: Int, page: String) {
        runCoroutine {
            execute {
                lastWatchedPageProvider.setLastWatchedPage(id, page)
            }
            onError {
                it.printStackTrace()
            }
        }
    }

}
