/*
 * Shows a longread material as a list of pages and tracks how far the reader has got. On view
 * creation the interactor returns the pages plus an optional start position, each page with a
 * non-empty file gets its text loaded into its description, and the list scrolls to that position.
 * The current page uuid and the furthest opened position are updated by next-button clicks,
 * contents-screen results, full page progress and the start position. showed records a start time
 * that hided and onBackPressed turn into a viewing duration, and hided also stores the furthest
 * page as last watched.
 */
package com.elberex.learningprograms.screens.longread

import android.os.Handler
import android.os.Looper
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsResultArgument
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.math.roundToInt

class LongreadPresenter :
    ListPresenter<LearningProgramsRouter, LongreadView, LongreadInteractor, LongreadScreenArguments>(),
    OnComponentClickListener {

    /**
     * Pages in adapter order; every position used here indexes this list. It is filled by addAll
     * in onDataLoad and is never cleared in this class.
     */
    val pagesList = mutableListOf<ComponentData>()
    /**
     * Uuid of the page now on screen, or empty when none is known; completeReading resets it.
     */
    private var currentPage = ""
    /**
     * Index of the furthest page reached. It only grows, except for the reset to 0 in
     * completeReading, and hided uses it to pick the page saved as last watched.
     */
    private var maxOpenedPagePosition = 0
    private val analyticTracker =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    /**
     * Seconds timestamp taken in showed, the base for getCurrentDurationInSec.
     */
    private var startTime = 0L

    override fun viewCreated() {
        super.viewCreated()
        onDataLoad()
        view.setTitle(arguments.title)
    }

    private fun onLongreadEndWatching() {
        // Only errors are handled, through the closure; a successful update needs no action here.
        interactor.updateMaterialDurarion(
            arguments.id,
            getCurrentDurationInSec(),
            MainThreadEmitBuilder<Unit>()
                .onError(LongreadPresenterOnLongreadEndWatchingClosure())
                .build()
        )
    }

    override fun showed() {
        super.showed()
        startTime = SystemExt.currentTimeSeconds()
    }

    /**
     * The result is never below 1: shown at 100 and read at 100 or 101 gives 1, read at 105 gives
     * 5.
     */
    private fun getCurrentDurationInSec(): Long = if (SystemExt.currentTimeSeconds() - startTime > 1L) {
        SystemExt.currentTimeSeconds() - startTime
    } else {
        1L
    }

    private fun onDataLoad() {
        // The first pair element holds the pages; the second is an optional position to open at.
        interactor?.getTitleList(arguments.id, MainThreadEmitBuilder<Pair<List<ComponentData>, Int?>>()
            .onSuccess { data: Pair<List<ComponentData>, Int?>, source: Source ->
                pagesList.addAll(data.first)
                pagesList.forEach { item ->
                    val apiFile = item.data[ApiFileComponent::class.java] as? ApiFileComponent
                    if (apiFile != null) {
                        apiFile.file?.let { file ->
                            if (file.size != 0L) {
                                interactor.getPageFile(
                                    file,
                                    MainThreadEmitBuilder<String>()
                                        .onSuccess { text: String, source: Source ->
                                            val refreshItem =
                                                pagesList.find { (it.data[UuidComponent::class.java] as? UuidComponent)?.uuid == (item.data[UuidComponent::class.java] as? UuidComponent)?.uuid }
                                            // The description becomes a heading line built from
                                            // the title, then the text; title "Intro" and text
                                            // "Body" give "# Intro #\n\nBody".
                                            if (refreshItem != null) {
                                                refreshItem.apply {
                                                    -DescriptionComponent::class.java
                                                    +DescriptionComponent("# ${((refreshItem.data[TitleComponent::class.java] as? TitleComponent)?.title)} #\n\n" + text)
                                                }
                                                view.refreshItem(refreshItem)
                                            }
                                        }
                                        .onError { error ->
                                            error.printStackTrace()
                                        }
                                        .build()
                                )
                            } else {
                                // An empty page file leaves only the title as the page description
                                val refreshItem =
                                    pagesList.find { (it.data[UuidComponent::class.java] as? UuidComponent)?.uuid == (item.data[UuidComponent::class.java] as? UuidComponent)?.uuid }
                                if (refreshItem != null) {
                                    refreshItem.apply {
                                        -DescriptionComponent::class.java
                                        +DescriptionComponent("# ${((refreshItem.data[TitleComponent::class.java] as? TitleComponent)?.title)}")
                                    }
                                    view.refreshItem(refreshItem)
                                }
                            }
                        }
                    }
                }
                // The whole list is shown at once; page texts that arrive later replace single
                // items.
                view.setData(pagesList)
                // The pages menu only makes sense with at least two pages.
                if (pagesList.size > 1) {
                    view.showPagesMenu()
                } else {
                    view.hidePagesMenu()
                }
                data.second?.let { position ->
                    Handler(Looper.getMainLooper()).post {
                        view.scrollToPosition(position)
                    }
                    // The position must be a valid index into pagesList; the page at it becomes
                    // current and counts as opened.
                    currentPage = (pagesList[position].data[UuidComponent::class.java]
                            as? UuidComponent)?.uuid ?: ""
                    if (position > maxOpenedPagePosition) {
                        maxOpenedPagePosition = position
                    }
                }
            }
            .onError { error ->
                error.printStackTrace()
            }
            .build())
    }

    private fun showNextPage(nextPosition: Int) {
        // nextPosition must be a valid index. The last page is handled by the IsLastComponent
        // check in onComponentClick, not here.
        view.scrollToPosition(nextPosition)
        analyticTracker.sendLongreadChangePageEvent()
        (pagesList[nextPosition].data[UuidComponent::class.java]
                as? UuidComponent)?.uuid?.let {
            currentPage = it
            if (nextPosition > maxOpenedPagePosition) {
                maxOpenedPagePosition = nextPosition
            }
        }
    }

    private fun completeReading() {
        analyticTracker.sendLongreadFinishedEvent()
        // Resetting progress state before back means a later hided saves the first page, if it has
        // a uuid.
        currentPage = ""
        maxOpenedPagePosition = 0
        back()
    }

    override fun hided() {
        super.hided()
        onLongreadEndWatching()
        analyticTracker.sendLongreadCloseEvent()
        (pagesList.getOrNull(maxOpenedPagePosition)?.data?.get(UuidComponent::class.java)
                as? UuidComponent)?.uuid?.let { saveLastWatchedPage(it) }
    }

    fun saveLastWatchedPage(page: String) {
        interactor.setLastWatchedPage(arguments.id, page)
    }

    fun onPagesMenuClick(item: ComponentData) {
        (item.data[UuidComponent::class.java]
                as? UuidComponent)?.uuid?.let {
            // The contents screen gets the material id and the uuid of the clicked item.
            router.startLongreadContentsScreen(
                arguments.id,
                it
            )
        }
    }

    /**
     * Handles the contents screen result: it scrolls only when the returned uuid matches a page,
     * but raises the furthest position from the returned position even without a match.
     */
    override fun setResultArguments(arguments: ResultScreenArguments?) {
        (arguments as? LongreadContentsResultArgument)?.uuid?.let { uuid ->
            val position = pagesList.indexOfFirst {
                (it.data[UuidComponent::class.java] as? UuidComponent)?.uuid == uuid
            }
            if (position > -1) {
                view.scrollToPosition(position)
                currentPage = uuid
            }
        }
        (arguments as? LongreadContentsResultArgument)?.let {
            if (it.position > maxOpenedPagePosition) {
                maxOpenedPagePosition = it.position
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Progress is rounded to a whole percent, so 99.6 becomes 100 and counts as complete
        // below; a missing ProgressComponent gives 0.
        val progress =
            (item.data[ProgressComponent::class.java] as? ProgressComponent)?.count?.roundToInt()
                ?: 0
        val position =
            (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position
        // Any other argument only takes part in the full-progress check at the end.
        when (argument) {
            "image_click" -> {
                (item.data[ImageComponent::class.java] as? ImageComponent)?.image?.let { image ->
                    router.startFullImageScreen(
                        image
                    )
                }
            }

            "scroll" -> {
                // A missing timestamp saves 0 ms. The total page count is passed with each saved
                // progress.
                val duration = (item.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0L
                (item.data[UuidComponent::class.java] as? UuidComponent)?.uuid?.let(
                    block = { id ->
                        interactor.saveProgressInCoroutine(
                            arguments.id,
                            id,
                            progress,
                            duration,
                            pagesList.size
                        )
                    }
                )
            }

            "btn_click" -> {
                val duration = (item.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0L
                // On the last page the button finishes reading and leaves the screen; otherwise it
                // moves to the next position. Progress is saved in both cases.
                if (item.contains(IsLastComponent)) {
                    completeReading()
                } else if (position != null) {
                    showNextPage(position + 1)
                }
                (item.data[UuidComponent::class.java] as? UuidComponent)?.uuid?.let(
                    block = { id ->
                        interactor.saveProgressInCoroutine(
                            arguments.id,
                            id,
                            progress,
                            duration,
                            pagesList.size
                        )
                    }
                )
            }
        }
        // Full progress marks the next page as opened. With 5 pages and position 2 at 100, the
        // furthest position rises to 3 if it was lower; at position 4 nothing changes, since 5 > 5
        // is false.
        if (progress == 100 && position != null) {
            if (pagesList.size > position + 1 && position + 1 > maxOpenedPagePosition) {
                maxOpenedPagePosition = position + 1
            }
        }
    }

    fun onBackPressed() {
        // With download status "none", every page is passed to deleteFiles when the user backs
        // out.
        if (arguments.downloadStatus == "none") {
            interactor.deleteFiles(pagesList)
        }
        // The viewing duration is sent here as well as in hided.
        onLongreadEndWatching()
    }
}
