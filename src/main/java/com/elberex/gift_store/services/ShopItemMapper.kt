package com.elberex.gift_store.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.toBoolean
import com.elberex.gift_store.GiftStoreStringProvider
import com.elberex.gift_store.data.dtos.ShopItemDto
import java.util.concurrent.TimeUnit

/**
 * Turns a gift into the components its rows and its page show. A gift in the cart carries its
 * amount as the user's input and is enabled while it is available. With [isInFavorite] off (the
 * rows of an order) the favorite mark is left out and the amount is fixed: locked, shown as a count.
 */
class ShopItemMapper(private val isInFavorite: Boolean = true) {

    private val stringProvider: GiftStoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreStringProvider::class.java)
    }

    fun map(item: ShopItemDto): ComponentData = ComponentData {
        item.id?.let { +IdComponent(it) }
        +TitleComponent(item.name.orEmpty())
        item.description?.takeIf { it.isNotBlank() }?.let { +DescriptionComponent(it) }
        item.images?.takeIf { it.isNotEmpty() }?.let { images ->
            +ImageComponent(images.first())
            +ImageOptionsComponent(images)
        }
        item.price?.let { +PriceComponent(it, stringProvider.getPriceString(it.toInt())) }
        if (isInFavorite) {
            item.count?.let { +CountComponent(it, stringProvider.getCountString(it.toInt())) }
        } else {
            item.amount?.let { +CountComponent(it.toLong(), stringProvider.getCountString(it)) }
            +IsLockComponent
        }
        item.availableTill?.takeIf { it > 0 }?.let { +StringDateComponent(stringProvider.getAvailableTillString(TimeUnit.SECONDS.toMillis(it))) }
        item.sku?.takeIf { it.isNotBlank() }?.let { +CategoryTitleComponent(it) }
        item.amount?.let { +UserInputIntComponent(it) }
        if (item.isNew.toBoolean()) +IsNewComponent
        if (isInFavorite && item.isFavorite.toBoolean()) +IsFavoriteComponent
        if (item.isAvailable.toBoolean()) +IsEnabledComponent
    }
}
