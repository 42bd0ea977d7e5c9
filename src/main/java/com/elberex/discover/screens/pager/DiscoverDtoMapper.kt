/*
 * Builds one ComponentData per discover item by adding a component for each DTO field. Fields that
 * are always present are added unconditionally, nullable ones only when non-null, and Int flags
 * become payload-free marker components only when toBoolean holds. Duration text comes from a
 * string provider resolved lazily from the application assembly, so it is looked up only when some
 * item has a positive duration.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TagsComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.core.toBoolean
import com.elberex.discover.DiscoverStringProvider
import com.elberex.discover.data.dto.get.DiscoverDTO

class DiscoverDtoMapper : Mapper<DiscoverDTO, ComponentData> {

    private val stringProvider: DiscoverStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverStringProvider::class.java)
    }

    override fun map(from: DiscoverDTO): ComponentData =
        ComponentData {
            +IdComponent(from.id)
            from.name?.let { name -> +TitleComponent(name) }
            from.image?.let { image -> +ImageComponent(image) }
            // A null, zero or negative duration adds no time component; for example, 0 is skipped
            // and 95 is formatted by the provider.
            from.duration?.takeIf { it > 0 }?.let { duration ->
                +TimeComponent(stringProvider.getDurationString(duration))
            }
            +ParentIdComponent(from.categoryId)
            +TimestampComponent(from.updatedAt)
            +LikeComponent(from.isLiked, from.likes)
            +ViewsComponent(from.isViewed, from.views)
            // Added only when commenting is allowed. The count is split into already-seen and new:
            // 12 total with 3 new gives (9, 3).
            from.allowCommenting.takeIf(Int::toBoolean)?.let {
                +CommentsCountComponent(from.countComments - from.countNewComments, from.countNewComments)
            }
            from.description?.let { description -> +DescriptionComponent(description) }
            // These markers carry no value, so their absence is how consumers read a false flag.
            from.isCommented.takeIf(Int::toBoolean)?.let {
                +IsCommentedComponent
            }
            from.isFavorite.takeIf(Int::toBoolean)?.let {
                +IsFavoriteComponent
            }
            from.isNew.takeIf(Int::toBoolean)?.let {
                +IsNewComponent
            }
            from.tags?.let { tags -> +TagsComponent(tags) }
            +OrderComponent(from.order)
        }
}
