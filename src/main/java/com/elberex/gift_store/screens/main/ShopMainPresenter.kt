/*
 * Drives the gift shop's main list screen, loading the product list in pages and showing the
 * user's cart count, points and new-order badge. When the screen is shown, onRefresh updates that
 * header data from storage and resets the list's paging, and the list then requests pages through
 * onLoadPage. Each page is fetched on the IO dispatcher using the sort key derived from
 * lastSortPosition, which the sorting dialog reads and updates. Item clicks either toggle a
 * favourite, updating the row at once and saving it in the background, or open product details;
 * navigation is refused while offline.
 */
package com.elberex.gift_store.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.toggle
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Презентер главного экрана
 */

class ShopMainPresenter :
    ListPresenter<GiftStoreRouter, ShopMainAndroidView, ShopMainInteractor, ShopMainArguments>(),
    CoroutineScope,
    OnRequestPageListener,
    OnComponentClickListener {

    /**
     * Each read builds a new Job, so coroutines launched here get separate parents; Main means
     * view calls after withContext run on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val analyticService: GiftStoreAnalyticService by lazy {
        BaseApp.application.assembly.getInstance(GiftStoreAnalyticService::class.java)
    }

    private val shopStorage: ShopUserStorage by lazy {
        BaseApp.application.assembly.getInstance(ShopUserStorage::class.java)
    }

    /**
     * Index of the chosen sorting option, from 0 to 4; it starts at 0, the default order.
     */
    private var lastSortPosition = 0

    /**
     * Turns the stored index into the sort key sent to the interactor, e.g. 2 gives "expensive";
     * any index outside 0 to 4 falls back to "default".
     */
    fun getSortType(): String {
        return when(lastSortPosition) {
            0 -> "default"
            1 -> "cheap"
            2 -> "expensive"
            3 -> "new"
            4 -> "old"
            else -> "default"
        }
    }

    /**
     * Runs on every showing, so the header data and the list reload each time the screen appears.
     */
    override fun showed() {
        super.showed()
        onRefresh()
    }
    override fun viewCreated() {
        super.viewCreated()

        analyticService.sendShopOpenEvent()
        // The content stays hidden until the first page succeeds and onLoadPage calls showContent.
        view.hideContent()
    }

    override fun onRefresh() {
        shopStorage.request { data ->
            view.setCartCount(data.cartCount)
            view.setUserPoints(data.userPoints)

            if (data.hasChangedOrders) {
                view.showNewOrderBadge()
            } else {
                view.hideNewOrderBadge()
            }
        }

        // Called at once rather than inside the storage callback, so the header data and the list
        // reset do not wait for each other.
        view.resetPage()
    }

    /**
     * Pages hold 20 items; page 1 or lower replaces the list and later pages append. The page is
     * the last when pagesCount equals it, e.g. page 3 of 3; with no paging info it is never last.
     * On failure the list is cleared and a network error is shown.
     */
    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        launch {
            kotlin.runCatching {
                val data = withContext(Dispatchers.IO) {
                    interactor.getShopItems(
                        getSortType(),
                        page,
                        20
                    )
                }

                view.showContent()
                if (page <= 1) {
                    view.setItems(data.first)
                } else {
                    view.addItems(data.first)
                }

                val isLastPage = data.second?.pagesCount == page

                onLoadCallback.onLoadPageFinished(isLastPage)
            }.onFailure {
                onLoadCallback.onLoadPageError()
                view.setItems(listOf())
                view.hideContent()
                view.showNetworkError()
            }
        }
    }

    /**
     * Any other argument, including null, opens the product.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (argument == OnFavoriteClick) {
            onFavoriteClick(item)
        } else {
            onProductClick(item)
        }
    }

    /**
     * The flag is toggled and the row redrawn before saving, and isFavorite is captured first so
     * the save sends the state the user saw.
     */
    private fun onFavoriteClick(item: ComponentData) {
        item.toggle(IsFavoriteComponent)
        val isFavorite = item.contains(IsFavoriteComponent)

        if (isFavorite) {
            view.showFavoriteAddedMessage()
        } else {
            view.showFavoriteRemovedMessage()
        }

        view.refreshItem(item)

        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                // Without an id the save is skipped, while the local toggle remains.
                val productId = (item.data[IdComponent::class.java] as? IdComponent)?.id
                    ?: return@withContext
                val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
                val image = (item.data[ImageComponent::class.java] as? ImageComponent)?.image
                val price = (item.data[PriceComponent::class.java] as? PriceComponent)?.value ?: 0
                interactor.setIsFavorite(productId, title, image, price, isFavorite)
            }
        }
    }

    fun onProductClick(data: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        val productId = (data.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title

        router.startDetailsScreen(title, productId)
    }

    fun onSortingMenuClick() {
        view.showSortingDialog(lastSortPosition)
    }

    /**
     * The new position is stored before onRefresh, so the reload uses the new sort key; choosing
     * the default sends no analytics event.
     */
    fun onApplySortingClick(sortPosition: Int) {
        if (sortPosition != 0) {
            analyticService.sendChangeSortingEvent()
        }

        lastSortPosition = sortPosition

        onRefresh()
    }
    
    fun onOrdersClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        router.startOrdersScreen()
    }

    fun onCardClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        router.startCartScreen()
    }

    companion object {
        const val OnItemClick = "on_item_click"
        const val OnFavoriteClick = "on_favorite_click"
    }
}
