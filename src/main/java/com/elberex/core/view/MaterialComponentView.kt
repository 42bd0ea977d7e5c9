/*
 * Fills a material card (image or wide image, title, info, status badges, progress, likes and
 * views, average mark and favorite icon) from data passed in by callers. Data comes either through
 * the AbstractMaterialComponentView overrides, which read typed entries out of a ComponentData
 * map, or all at once through setMaterial with a MaterialDataDs. Every status badge goes into one
 * shared container. setMaterial and clearStatusContainer empty it, while showStatus,
 * showStatusBadgeWithCustomText and addBadgeToContainer only append, so callers clear it before
 * binding again. The image setters each show one of the two image views and hide the other.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.data.MaterialVideoData
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.dp
import com.elberex.core.providers.CommonResourcesStringProvider
import java.util.Locale

class MaterialComponentView : AbstractMaterialComponentView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    )

    /**
     * The lazy lookups below resolve their ids inside this layout.
     */
    override val viewLayoutId: Int get() = R.layout.material_view_ds

    /**
     * Each lazy delegate calls findViewById once, on first access, and then caches the result. The
     * layout must therefore already be inflated before any setter touches these properties.
     */
    private val image by lazy { findViewById<ElberexImageComponentView>(R.id.iv_material) }
    private val imageWide by lazy { findViewById<ElberexImageComponentView>(R.id.iv_material_wide) }
    private val viewsText by lazy { findViewById<TextView>(R.id.tv_views_quantity) }
    private val title by lazy { findViewById<TextView>(R.id.tv_material_title) }
    private val info by lazy { findViewById<TextView>(R.id.tv_material_info) }
    private val likesText by lazy { findViewById<TextView>(R.id.tv_likes_quantity) }
    private val likesIcon by lazy { findViewById<ImageView>(R.id.iv_likes_icon) }
    private val likesAndViewsContainer by lazy { findViewById<ViewGroup>(R.id.likes_views_container) }
    private val headerDivider by lazy { findViewById<View>(R.id.header_divider) }
    private val header by lazy { findViewById<FrameLayout>(R.id.header) }

    // MATERIAL CONTROLS
    private val statusContainer by lazy { findViewById<LinearLayout>(R.id.ll_status_progress_container) }

    private val progressMaterialsBar by lazy { findViewById<ProgressBar>(R.id.progress_bar_status) }

    private val averageMark by lazy { findViewById<TextView>(R.id.average_mark) }

    private val favoriteCardContainer by lazy { findViewById<ViewGroup>(R.id.favorite_card_container) }

    private val favoriteCardIcon by lazy { findViewById<AppCompatImageView>(R.id.favorite_card) }

    override fun setAlphaImage(alpha: Float) {

    }

    override fun setPassageStatus(success: Boolean) {

    }

    override fun setTitleView(visibility: Int, text: String) {
        title.visibility = visibility
        title.text = text
    }

    override fun setInfoView(visibility: Int, text: String, icon: Int?) {
        info.visibility = visibility
        info.text = text

        // A null icon leaves in place any drawable that an earlier call put on this view.
        icon?.let {
            info.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    icon
                ), null, null, null
            )
            info.compoundDrawablePadding = dp(6f)
        }
    }

    /**
     * Both the views and like entries must be present and of the expected type. If either is
     * missing, the whole likes-and-views row is hidden and no text is changed.
     */
    override fun setLikes(componentData: ComponentData) {
        val viewsComponent = componentData.data[ViewsComponent::class.java]

        val likeComponent = componentData.data[LikeComponent::class.java]

        if (viewsComponent !is ViewsComponent || likeComponent !is LikeComponent) {
            likesAndViewsContainer.visibility = View.GONE
            return
        }

        viewsText.text = "${viewsComponent.views}"
        likesText.text = "${likeComponent.likes}"

        // Only the value 1 counts as liked. For example, liked = 0 or liked = 2 both show the
        // outline icon.
        if (likeComponent.liked == 1) {
            likesIcon.setImageResource(R.drawable.ic_like_white_filled)
        } else {
            likesIcon.setImageResource(R.drawable.ic_like_white_outline)
        }

        likesAndViewsContainer.visibility = View.VISIBLE
    }

    override fun setHeader(componentData: ComponentData) {
        val imageStyle = componentData.data[ImageStyleComponent::class.java] as? ImageStyleComponent

        // A style of type 1 gets the surface color and a visible divider. Any other style, or no
        // style entry at all, falls back to the stub color of the error-resource entry, and only
        // when that color is non-null.
        if (imageStyle?.type == 1) {
            header.setBackgroundColor(ContextCompat.getColor(context, R.color.surface))
            headerDivider.visibility = View.VISIBLE
        } else {
            (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)?.let {
                it.stubColorInt?.let { color -> header.setBackgroundColor(color) }
            }
        }
    }

    override fun showStatus(tags: List<StatusMaterial>, componentData: ComponentData) {
        // The tag with the lowest ordinal wins. For example, tags with ordinals 3 and 1 show the
        // ordinal-1 status. An empty list makes first() throw NoSuchElementException.
        val status = tags.sortedBy { it.ordinal }.first()
        // The badge is appended without clearing the container, so repeated calls stack badges.
        val statusView = inflateBadge(R.layout.status_text_view)
        statusContainer.addView(statusView)
        statusView.findViewById<StatusTextView>(R.id.status_text).apply {
            setStringProvider(CommonResourcesStringProvider(context))
            setStatus(status)
            // The feminine form of the status text is chosen when the component data holds
            // IsFeminitiveComponent.
            invalidateText(componentData.contains(IsFeminitiveComponent))
        }
    }

    override fun showStatusStringWithCustomText(
        tag: StatusStringWithTextComponent?,
        componentData: ComponentData,
    ) {

    }

    override fun showStatusBadgeWithCustomText(
        tag: StatusBadgeWithTextComponent,
        componentData: ComponentData,
    ) {
        val statusView = inflateBadge(R.layout.status_text_view)
        statusContainer.addView(statusView)
        statusView.findViewById<StatusTextView>(R.id.status_text).apply {
            setStatus(tag.status)
            // The custom text replaces the status text and is lowercased with the device's default
            // locale.
            text = tag.text.toString().toLowerCase(Locale.getDefault())
            gravity = Gravity.CENTER_VERTICAL

            tag.icon?.let {
                setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, it),
                    null,
                    null,
                    null
                )
                compoundDrawablePadding = dp(5f)
            }
        }
    }


    override fun clearStatusContainer() {
        statusContainer.removeAllViews()
    }

    /**
     * The component argument is ignored here, and the view is appended after any existing badges.
     */
    override fun addBadgeToContainer(view: View, component: Any) {
        statusContainer.addView(view)
    }

    override fun setStateProgressBar(visibility: Int, progress: Int, max: Int) {
        progressMaterialsBar.visibility = visibility
        // Max is set before progress because ProgressBar clamps progress to the current max. For
        // example, with an old max of 100, setting progress 150 first and then max 200 would leave
        // the bar at 100.
        progressMaterialsBar.max = max
        progressMaterialsBar.progress = progress
    }

    override val badgeContainer: ViewGroup get() = statusContainer

    override fun setAverageMarkView(visibility: Int, text: String, isScoreMarked: Boolean) {
        averageMark.visibility = visibility
        // The decimal point becomes a comma, so "4.5" is shown as "4,5".
        averageMark.text = text.replace(".", ",")

        if (isScoreMarked) {
            averageMark.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_star_small_filled,
                0, 0, 0
            )
        } else {
            averageMark.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_star_small_empty,
                0, 0, 0
            )
        }

    }

    /**
     * Binds a whole material in one call. It rebuilds the badge row from scratch and resets
     * progress and the likes row, so it can be called again on a recycled view.
     */
    fun setMaterial(material: MaterialDataDs) {
        title.text = material.title
        info.text = material.info

        // NONE entries are dropped before the lowest-ordinal status is chosen. A list that holds
        // only NONE therefore produces no status badge.
        val statuses = material.statuses
            .filter { it != StatusMaterial.NONE }
            .toMutableList()

        statusContainer.removeAllViews()
        if (statuses.isNotEmpty()) {
            if (statuses.size > 1) {
                statuses.sortBy { it.ordinal }
            }
            val status = statuses.first()

            // Inflating with a null root means the badge gets no layout params from the container
            // until addView supplies default ones.
            val statusView = inflate(context, R.layout.status_text_view, null)
            statusContainer.addView(statusView)
            statusView.findViewById<StatusTextView>(R.id.status_text).apply {
                setStringProvider(CommonResourcesStringProvider(context))
                setStatus(status)
                invalidateText(material.flags.contains(IsFeminitiveComponent))
            }
        }

        // Flag badges are added after the status badge, so the order is status, then required,
        // then rating.
        if (material.flags.contains(IsNecessarilyComponent)) {
            val statusRequiredView = inflate(context, R.layout.status_flag_necesserily_view, null)
            statusContainer.addView(statusRequiredView)
        }

        if (material.flags.contains(InRatingComponent)) {
            val statusRatingRequired = inflate(context, R.layout.status_flag_rating_view, null)
            statusContainer.addView(statusRatingRequired)
        }

        // The bar is hidden first and shown only when count > 0. For example, count 0 with max 10
        // stays hidden, and a null progress also stays hidden.
        progressMaterialsBar.visibility = View.GONE
        material.progress?.let {
            if (it.count > 0) {
                progressMaterialsBar.visibility = View.VISIBLE
                progressMaterialsBar.max = it.max
                progressMaterialsBar.progress = it.count
            }
        }

        // For a VIDEO material the row is shown even when videoData is null. In that case the
        // counts keep whatever text they had before.
        if (material.type == MaterialDataTypeDs.VIDEO) {
            val videoStats: MaterialVideoData? = material.videoData
            videoStats?.let {
                viewsText.text = "${it.views}"
                likesText.text = "${it.likes}"
            }
            likesAndViewsContainer.visibility = View.VISIBLE
        } else {
            likesAndViewsContainer.visibility = View.GONE
        }
    }

    /**
     * A picture with any available size, or forTest set to true, goes to the regular image view.
     * Otherwise the wide view is shown with a null image, so only its placeholder can appear. The
     * true branch does not change the regular image view's visibility.
     */
    fun setImage(picture: Image?, forTest: Boolean = false) {
        if (picture?.hasAnySize() == true || forTest) {
            imageWide.visibility = View.GONE
            image.setImage(picture)
        } else {
            imageWide.visibility = View.VISIBLE
            setWideImage(null)
        }
    }

    override fun hideWideImage() {
        imageWide.visibility = View.GONE
    }

    override fun setImage(picture: Image?) {
        image.setImage(picture)
        image.visibility = View.VISIBLE
        // Hiding the wide view here keeps the two image views from both being visible after this
        // setter.
        hideWideImage()
    }

    override fun setWideImage(image: Image?) {
        imageWide.setImage(image)
        imageWide.visibility = View.VISIBLE
        // this.image is needed because the parameter named image shadows the lazy property.
        this.image.visibility = View.GONE
    }

    override fun setPlaceholder(placeholder: Int) {
        image.setPlaceholder(ContextCompat.getDrawable(context, placeholder))
    }

    override fun setImageStyle(style: ElberexImageComponentView.Style) {
        image.setStyle(style)
    }

    override fun setPlaceholderWide(placeholder: Int) {
        imageWide.setPlaceholder(ContextCompat.getDrawable(context, placeholder))
    }

    /**
     * The favorite icon's selected state depends only on whether an IsFavoriteComponent entry
     * exists, not on anything inside it. The container is hidden when ShowFavoriteComponent is
     * absent.
     */
    override fun setIsFavorite(componentData: ComponentData) {
        if (componentData.contains(ShowFavoriteComponent)) {
            favoriteCardContainer.visibility = ViewGroup.VISIBLE
            favoriteCardIcon.isSelected =
                (componentData.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent) != null
        } else {
            favoriteCardContainer.visibility = ViewGroup.GONE
        }
    }
}
