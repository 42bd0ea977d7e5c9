/*
 * Drives the news feed list: it loads pages of news through the interactor, turns each item into a
 * NewsDisplayItem row and hands the rows to the view. It also sends clicks on the list to the
 * router or to the interactor: edit, comments, images, files, likes and surveys. Each network call
 * is an RxJava Single that runs on the io scheduler and is handled on the main thread. Each one is
 * registered with addDisposable. Showing the screen calls refresh, which clears the module's
 * is-new flag and resets the view's paging. Edits made on other screens arrive as NewsEventBus
 * events, and onEvent applies them to single rows.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.IsNewListener
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.news_feed.adapter.NewsDisplayItem
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.screens.news_feed.data.NewsCommentsChanged
import com.elberex.message_chat.screens.news_feed.data.NewsCommentsReaded
import com.elberex.message_chat.screens.news_feed.data.NewsEventBus
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import com.elberex.message_chat.screens.news_feed.data.NewsUpdatedEvent
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class NewsFeedPresenter @Inject constructor(private val analyticsService: MessagesAnalyticService,
                                            private val eventBus: NewsEventBus)
    : ListPresenter<MessagesChatAndroidRouter, NewsFeedView, NewsFeedInteractor, ScreenArguments>(), AppEventListener, OnRequestPageListener {

    /**
     * Stays null until NewsFeedScreen forwards a listener through setIsNewListener.
     */
    private var isNewListener: IsNewListener? = null
    /**
     * This is the app-wide bus, taken from the application assembly rather than injected;
     * clearIsNew uses it to announce IsNewChanged.
     */
    private val appEventBus = BaseApp.application.assembly.getInstance(AppEventBus::class.java)

    /**
     * Ids build up across saveNotNewIds calls, and the set merges duplicates. Nothing here removes
     * ids, so each send carries every id gathered since this presenter was created.
     */
    private val droppedNewIds: MutableSet<Int> = mutableSetOf()

    override fun viewCreated() {
        super.viewCreated()
        analyticsService.sendNewsTabOpenEvent()
        // Subscribes this presenter to the news events that onEvent handles.
        eventBus.addListener(this)
    }

    /**
     * The FAB is shown again on every display because interactor.isUserBoss decides it. A failed
     * first page in onLoadPage hides it.
     */
    override fun showed() {
        super.showed()
        if (interactor.isUserBoss) {
            view.showFab()
        } else {
            view.hideFab()
        }
        refresh()
    }

    /**
     * Page 1 replaces the whole list and any other page is appended. If page 1 fails, the list is
     * cleared and the FAB is hidden, so stale rows never stay on screen.
     */
    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        addDisposable(interactor.getNews(null, page)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { newsBean, error ->
                    if (error != null) {
                        if (page == 1) {
                            view.setData(listOf())
                            view.hideFab()
                        }
                        onLoadCallback.onLoadPageError()
                        view.showNetworkError()
                    } else {
                        // Rows are built only from a success payload. If success is null, neither
                        // the list nor the callback is touched.
                        newsBean?.success?.let { displayNews ->
                            val list = displayNews.news.map {
                                // The last argument is true only when the current user owns the
                                // item.
                                NewsDisplayItem(it.id, it.owner, it.body, false, it.isNew, it.createdAt, it.updatedAt, it.editedAt,
                                it.views, it.likes, it.isLiked, it.comments, it.newComments, it.owner.id == interactor.currentUserId)
                            }
                            if (page == 1) {
                                view.setData(list)
                            } else {
                                view.addAll(list)
                            }
                            if (interactor.isUserBoss) view.showFab()
                            // The paging is told this was the last page when the page number
                            // equals meta.pagesCount. For example, with pagesCount 3, page 3
                            // passes true and page 2 passes false.
                            onLoadCallback.onLoadPageFinished(page == displayNews.meta.pagesCount)
                        }
                    }
                })
    }

    /**
     * Clears the flag in the interactor first, then tells the app about it so other screens can
     * react.
     */
    private fun clearIsNew() {
        interactor.clearIsNew()

        // Оповещаем приложение, что флаг новизны модуля изменился.
        getModuleConfiguration()?.let {
            appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(it.id))
        }
    }

    fun setIsNewListener(listener: IsNewListener) {
        this.isNewListener = listener
    }

    override fun onRefresh() {
        refresh()
    }

    fun scrollToCurrent(position: Int) {
        view.scrollToCurrent(position)
    }

    fun onCreateItemClick() {
        // Opening the editor with -1 for both the item id and the position means a new item,
        // whereas onEditItemClick passes a real id and position.
        router.startEditScreen(-1, -1)
    }

    /**
     * The row at pos is removed only after the server returns a model. On error the list stays
     * unchanged and the view shows a removal error.
     */
    fun onRemoveItemClick(pos: Int, itemId: Int) {
        addDisposable(interactor.removeItem(itemId)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe{ defaultModel, error ->
                    if (error != null) {
                        view.showRemoveItemError()
                    } else {
                        defaultModel?.let {
                            view.removeItemfromList(pos)
                        }
                    }
                })
    }

    fun onEditItemClick(itemId: Int, position: Int) {
        router.startEditScreen(itemId, position)
    }

    /**
     * The server's updated body replaces the row's body in place. updateFields then recomputes the
     * derived fields before that one adapter position is redrawn.
     */
    fun onSurveyAnswerClick(displayItem: NewsDisplayItem, answerId: Int, adapterPosition: Int) {
        analyticsService.sendNewsSurveyAnswerClickEvent()
        addDisposable(interactor.sendSurveyResult(displayItem.id, answerId)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe{ bean, error ->
                    if (error != null) {
                        view.showNetworkError()
                    } else {
                        bean?.success?.let {
                            displayItem.body = it.body
                            displayItem.updateFields()
                            view.updateView(adapterPosition)
                        }
                    }
                })
    }

    fun onShowImageClick(image: UploadedFile) {
        analyticsService.sendNewsImageShowEvent()
        router.startFullImageScreen(Image(image.url))
    }

    /**
     * The is-new flag is cleared before the paging is reset.
     */
    private fun refresh() {
        clearIsNew()
        view.resetPage()
    }

    /**
     * A file already on disk is opened from its local path. Otherwise it goes through the
     * free-space check in onDownloadClick.
     */
    fun onFileItemClick(file: UploadedFile) {
        if (interactor.isFileDownloaded(file)) {
            analyticsService.sendNewsDocOpenEvent()
            view.openFile(interactor.getFileDownloadedPath(file))
        } else {
            analyticsService.sendNewsDocDownloadEvent()
            onDownloadClick(file)
        }
    }

    private fun onDownloadClick(file: UploadedFile) {
        // Compares file.size with the free storage before the view is asked to save the file.
        if (!interactor.hasFreeSpace(file.size)) {
            view.showNoFreeSpaceError()
            return
        }
        view.saveToLocalStorage(file)
    }

    /**
     * The result is delivered on the main thread, where the view shows the download message.
     */
    fun onDownload(file: UploadedFile) {
        addDisposable(interactor.loadFile(file).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe (this::addDisposable)
                .subscribe { _, _ ->
                    view.showSuccessDownload()
                })
    }

    fun onCollapceCardClick() {
        analyticsService.sendNewsItemCollapseEvent()
    }

    fun onExpandCardClick() {
        analyticsService.sendNewsItemExpandEvent()
    }

    fun onCommentClick(newsId: Int, position: Int, hasNewComments: Boolean) {
        analyticsService.sendViewCommentsClickEvent()
        router.startNewsCommetsScreen(newsId, position, hasNewComments)
    }

    /**
     * The caller's callback runs only when there is no transport error, no error in the bean and a
     * non-null success payload. Any error shows the network error instead.
     */
    fun onLikeClick(id: Int, callback: () -> Unit) {
        analyticsService.sendLikeClickEvent()
        addDisposable(interactor.toggleLike(id)
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribeOn(Schedulers.io()) 
                      .subscribe{ bean, error ->
                          if (error == null && bean.error == null) {
                              if (bean.success != null) {
                                  callback()
                              }
                          } else {
                              view.showNetworkError()
                          }
                      })
    }

    /**
     * Example: after calls with [1, 2] and then [2, 3], the second request sends {1, 2, 3}. An
     * empty list on the first call sends nothing.
     */
    fun saveNotNewIds(listIds: List<Int>) {
        droppedNewIds.addAll(listIds)
        if  (droppedNewIds.isNotEmpty()) {
            addDisposable(interactor.sendNotNew(droppedNewIds)
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe())
        }
    }

    /**
     * Refetches one item by id and replaces the row at position with a freshly built
     * NewsDisplayItem.
     */
    private fun updateSingleItem(position: Int, id: Int) {
        addDisposable(interactor.getItem(id)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe{ bean, error ->
                          if (error == null && bean.error == null) {
                              if (bean.success != null) {
                                  val item = NewsDisplayItem(bean.success!!.id,
                                                             bean.success!!.owner,
                                                             bean.success!!.body,
                                                             false,
                                                             bean.success!!.isNew,
                                                             bean.success!!.createdAt,
                                                             bean.success!!.updatedAt,
                                                             bean.success!!.editedAt,
                                                             bean.success!!.views,
                                                             bean.success!!.likes,
                                                             bean.success!!.isLiked,
                                                             bean.success!!.comments,
                                                             bean.success!!.newComments)
                                  view.updateSingleItem(item, position)
                              }
                          } else {
                              view.showNetworkError()
                          } 
        
                      })
    }

    /**
     * Updated items and changed comments both refetch the item from the server. Read comments only
     * clear the marker in the view, with no request. Other events are ignored.
     */
    override fun onEvent(event: AppEvent) {
        when(event) {
            is NewsUpdatedEvent -> {
                updateSingleItem(event.itemPosition, event.itemId)
            }
            is NewsCommentsChanged -> {
                updateSingleItem(event.itemPosition, event.itemId)
            }
            is NewsCommentsReaded -> {
                view.dropNewComments(event.position)
            }

        }
    }
}
