/*
 * Shows a paged list of transactions for one KPI and opens detail dialogs when list items are
 * tapped. Loading starts with onRefresh, which resets the view's paging. The list machinery then
 * calls onLoadPage, which fetches a page from the interactor in a coroutine. Page 1 replaces the
 * list, later pages are appended, and the load callback is told whether the end was reached.
 * Clicks tagged "conditions" open the description dialog. Other clicks build a text from the
 * item's value, comment and timestamp components and show it under the item's title.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.PageBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.getFormattedString
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.trimTrailingZero
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

class KpiDetailsPresenter @Inject constructor(
    val timeHandler: ElberexTimeHandler,
    @IsTablet val isTablet: Boolean,
    val eventBus: AppEventBus,
    val analyticsService: ResultsAnalyticsService
) : ListPresenter<ResultsAndroidRouter, KpiDetailsView, KpiDetailsInteractor, KpiDetailsArguments>(),
    OnComponentClickListener, OnRequestPageListener {

    override fun setArguments(arguments: KpiDetailsArguments) {
        super.setArguments(arguments)
        // Tablets start loading as soon as arguments arrive, while phones wait for showed, so only
        // one of these two paths triggers the refresh.
        if (isTablet) {
            onRefresh()
        }
    }

    override fun showed() {
        super.showed()
        if (!isTablet) {
            onRefresh()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // If an item tagged "conditions" lacks a DescriptionComponent, the click is dropped before
        // any analytics event is sent.
        if (argument == "conditions") {
            val descriptionComponent =
                item.data[DescriptionComponent::class.java] as? DescriptionComponent ?: return
            analyticsService.sendConditionsOpenEvent()
            view.showConditionsDialog(descriptionComponent.description)
        } else {
            onKpiActionItemClick(item)
        }
    }

    fun onKpiActionItemClick(data: ComponentData) {
        analyticsService.sendKpiDetailsOpenEvent()
        val text = StringBuilder()
        val valueFormat =
            (data.data[CountFloatComponent::class.java] as? CountFloatComponent)?.text
        val value = (data.data[CountFloatComponent::class.java] as? CountFloatComponent)?.value
        // A unit text of exactly one character is joined to the value with no space, for example a
        // value then "%". Any other length, including a null unit, puts a space between value and
        // unit, so a null unit leaves a trailing space.
        if (valueFormat?.length != 1) {
            text.append("${value?.getFormattedString()?.trimTrailingZero().orEmpty()} ${valueFormat.orEmpty()}\n")
        } else {
            text.append("${value?.getFormattedString()?.trimTrailingZero().orEmpty()}$valueFormat\n")
        }
        (data.data[CommentComponent::class.java] as? CommentComponent)?.let {
            it.comment?.let { comment ->
                if (comment.isNotEmpty()) {
                    text.append(comment)
                    text.append("\n")
                }
            }
        }
        (data.data[TimestampComponent::class.java] as? TimestampComponent)?.let {
            val timeMs = it.timeMs
            val date = timeHandler.getDateWithYY(timeMs)
            val context = view.getContext()
            // The timestamp line is appended last and has no trailing newline.
            text.append("$date, ${timeHandler.getTime(context, timeMs)}")
        }
        (data.data[TitleComponent::class.java] as? TitleComponent)?.let {
            // The alert is shown only when a TitleComponent with a non-null title is present;
            // otherwise the built text is discarded.
            it.title?.let { title ->
                view.showKpiDetailAlert(title, text.toString())
            }
        }

    }

    override fun onRefresh() {
        view.resetPage()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        if (interactor.isOnline()) {
            runCoroutine<Pair<PageBean, List<ComponentData>>> {
                execute {
                    interactor.getTransactions(
                        arguments?.kpiId,
                        page,
                        arguments!!.inRating
                    )
                }
                onStart {
                    view.fadeInProgress()
                }
                onError {
                    // On tablets a failed request shows no connection error, but the callback is
                    // still notified so paging can recover.
                    if (!isTablet) {
                        view.showConnectionError()
                    }
                    onLoadCallback.onLoadPageError()
                    it.printStackTrace()
                }
                onSuccess { result, _ ->
                    val pageBean = result.first
                    // Page numbering starts at 1, so page 1 replaces the list contents and any
                    // higher page appends to them.
                    if (page > 1) {
                        view.addData(result.second)
                    } else {
                        view.setData(result.second)
                    }
                    // Reports whether this was the last page. For example, page 3 with pagesCount
                    // 3 passes true and stops further loading.
                    onLoadCallback.onLoadPageFinished(page >= pageBean.pagesCount)
                }
                onCompleted {
                    view.fadeOutProgress()
                }
            }
        } else {
            // When offline, no request is made. On the first page the list is cleared before the
            // error is shown, and the callback is told about the failure.
            if (page <= 1) {
                view.setData(arrayListOf())
            }
            view.showConnectionError()
            onLoadCallback.onLoadPageError()
        }
    }

    companion object {
        const val TypeTransaction = "kpi"
        const val TypeHeader = "header"
        const val TypeDate = "date"
    }
}
