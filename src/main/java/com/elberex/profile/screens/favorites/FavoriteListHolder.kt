/*
 * Binds one row of the favorites list from a ComponentData map keyed by component class, reading
 * each field by class lookup and a safe cast so that a missing or mismatched component falls back
 * to a default. The click listeners are set once in init but read actualData only when tapped, so
 * they always forward the row that is bound at that moment to FavoriteMaterialsListPresenter.
 * refreshState picks the image view from the type string: a circular stub for "team", a wide image
 * otherwise. It falls back to placeholders when there is no image, and fills in the title and
 * description.
 */
package com.elberex.profile.screens.favorites

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.profile.R

class FavoriteListHolder(
    view: View,
    presenter: FavoriteMaterialsListPresenter,
) : ComponentHolder(view) {

    /**
     * Each view is looked up on first use, so findViewById runs at most once per holder, even
     * though the holder is rebound many times.
     */
    private val favoriteActions by lazy { itemView.findViewById<ImageView>(R.id.favorite_actions) }
    private val imageStub by lazy { itemView.findViewById<ElberexImageComponentView>(R.id.image_stub) }
    private val imageWide by lazy { itemView.findViewById<ElberexImageComponentView>(R.id.image_wide) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }

    init {
        itemView.setOnClickListener {
            // Missing components default to an empty type, id 0, parent id 0 and module -1. The
            // timestamp is passed as null when absent.
            presenter.onMaterialClick(
                (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: "",
                (actualData.data[IdComponent::class.java] as? IdComponent)?.id ?: 0,
                (actualData.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0,
                (actualData.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                    ?: -1,
                (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
            )
        }
        favoriteActions.setOnClickListener {
            // Sends the same identifiers as a row tap, plus the title, the info-or-option text and
            // the adapter position read at click time.
            presenter.onMaterialActionsClick(
                (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: "",
                (actualData.data[IdComponent::class.java] as? IdComponent)?.id ?: 0,
                (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title ?: "",
                // Info text takes precedence over the string option
                (actualData.data[InfoComponent::class.java] as? InfoComponent)?.info ?: (actualData.data[StringOptionComponent::class.java] as? StringOptionComponent)?.option ?: "",
                (actualData.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0,
                (actualData.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                    ?: -1,
                (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs,
                absoluteAdapterPosition
            )
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
        val info = (actualData.data[InfoComponent::class.java] as? InfoComponent)?.info
        // Only the exact string "team" gets the circular stub. Any other value, including the
        // empty default, gets the wide layout.
        if (type == "team") {
            imageStub.visibility = View.VISIBLE
            imageWide.visibility = View.GONE
            imageStub.setStyle(ElberexImageComponentView.Style.Circle)
        } else {
            imageStub.visibility = View.GONE
            imageWide.visibility = View.VISIBLE
            // The hidden stub is still given the Squad style, so it has that shape if the no-image
            // branch below makes it visible.
            imageStub.setStyle(ElberexImageComponentView.Style.Squad)
        }
        // When an image is present, it is loaded only into the view that the type made visible.
        if (actualData.data[ImageComponent::class.java] as? ImageComponent != null) {
            (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image?.let {
                if (type != "team") {
                    imageWide.setImage(it)
                } else {
                    imageStub.setImage(it)
                }
            }
        } else {
            // With no image, the stub is shown for every type, so a non-team row displays both
            // views.
            imageStub.visibility = View.VISIBLE
            (actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
                // Placeholders are set and old images cleared only when an ImageErrorComponent
                // exists. Otherwise the views keep whatever they last showed.
                val drawable = it.drawableRes
                if (type != "team") {
                    imageStub.setPlaceholder(ContextCompat.getDrawable(itemView.context, drawable))
                    // Non-team rows put the error drawable on the stub and the generic bg_ic_stub
                    // on the wide view.
                    imageWide.setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.bg_ic_stub))
                } else {
                    imageStub.setPlaceholder(ContextCompat.getDrawable(itemView.context, drawable))
                    imageWide.setPlaceholder(null)
                }
                // Clearing both images stops a bitmap from a previously bound row from appearing
                // in this recycled holder.
                imageWide.setImage(null)
                imageStub.setImage(null)
            }
        }
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // Info text wins over the description, matching the precedence used for the actions click.
        description.text = info ?: (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
    }
}
