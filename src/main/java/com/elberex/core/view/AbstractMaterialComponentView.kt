/*
 * An abstract card view for one material: it inflates a subclass-supplied layout and fills it from
 * a ComponentData keyed by component class. setMaterial is the single entry point; it pushes
 * title, info, status, average mark, header, image, likes and favourite state to abstract setters
 * that the subclass implements against its own widgets. Each section reads only its own components
 * and hides its widget when the component is absent, so a recycled view is fully reset by the next
 * setMaterial call. Status badges are created with inflateBadge and handed to the subclass, which
 * owns badgeContainer.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusStringWithTextComponent

/**
 * Subclasses supply the layout id, the badge container and every widget-level setter; this class
 * only decides visibility, text and which case applies.
 */
abstract class AbstractMaterialComponentView : FrameLayout {

    abstract val viewLayoutId: Int

    abstract val badgeContainer: ViewGroup

    abstract fun clearStatusContainer()

    abstract fun addBadgeToContainer(view: View, component: Any)

    abstract fun setTitleView(visibility: Int, text: String)

    abstract fun setInfoView(visibility: Int, text: String, @DrawableRes icon: Int?)

    abstract fun showStatusStringWithCustomText(tag: StatusStringWithTextComponent?, componentData: ComponentData)

    abstract fun showStatusBadgeWithCustomText(tag: StatusBadgeWithTextComponent, componentData: ComponentData)

    abstract fun showStatus(tags: List<StatusMaterial>, componentData: ComponentData)

    abstract fun setStateProgressBar(visibility: Int, progress: Int, max: Int)

    abstract fun setPassageStatus(success: Boolean)

    abstract fun setAverageMarkView(visibility: Int, text: String, isScoreMarked: Boolean)

    abstract fun hideWideImage()

    abstract fun setImage(picture: Image?)

    abstract fun setImageStyle(style: ElberexImageComponentView.Style)

    abstract fun setAlphaImage(alpha: Float)

    abstract fun setPlaceholderWide(@DrawableRes placeholder: Int)

    abstract fun setPlaceholder(@DrawableRes placeholder: Int)

    abstract fun setWideImage(image: Image?)

    abstract fun setLikes(componentData: ComponentData)

    abstract fun setIsFavorite(componentData: ComponentData)

    abstract fun setHeader(componentData: ComponentData)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    /**
     * Inflates viewLayoutId without a parent and adds it as this FrameLayout's child, so the
     * layout's root sits directly inside the view.
     */
    fun init() {
        addView(inflate(context, viewLayoutId, null))
    }

    /**
     * Alpha is reset to 1 first, so a faded image from an earlier binding does not carry over.
     */
    fun setMaterial(componentData: ComponentData) {
        setAlphaImage(1f)
        setTitle(componentData)
        setInfo(componentData)
        setStatus(componentData)
        setAverageMark(componentData)
        setHeader(componentData)
        setImage(componentData)
        setLikes(componentData)
        setIsFavorite(componentData)

        //Список использованых тегов с флагом некоторый текст должен быть отображен условием IF.
        when {
            // The status text is shown if either component is present, so the tag passed below can
            // be null when only IsNecessarilyComponent exists.
            componentData.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent != null ||
            componentData.data[IsNecessarilyComponent::class.java] as? IsNecessarilyComponent != null -> {
                showStatusStringWithCustomText(
                    componentData.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent,
                    componentData
                )
            }
        }
    }

    /**
     * Without a DescriptionComponent the title is GONE and gets an empty string.
     */
    fun setTitle(componentData: ComponentData) {
        setTitleView(
            if ((componentData.data[DescriptionComponent::class.java] as? DescriptionComponent) == null) View.GONE else View.VISIBLE,
            (componentData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""
        )
    }

    /**
     * Hides or shows the bar with progress and max both 0, leaving the real values to the
     * three-argument overload.
     */
    fun setStateProgressBar(visibility: Int) = setStateProgressBar(visibility, 0, 0)

    /**
     * Uses badgeContainer only for layout parameters and does not attach, so addBadgeToContainer
     * must add the view itself.
     */
    protected fun inflateBadge(layoutId: Int): View =
        LayoutInflater.from(context).inflate(layoutId, badgeContainer, false)

    fun setInfo(componentData: ComponentData) {
        setInfoView(
            if ((componentData.data[InfoComponent::class.java] as? InfoComponent) == null) View.GONE else View.VISIBLE,
            (componentData.data[InfoComponent::class.java] as? InfoComponent)?.info ?: "",
            (componentData.data[InfoComponent::class.java] as? InfoComponent)?.icon
        )
    }

    /**
     * Status badges, custom-text badges and the necessary and rating flags are added only when a
     * StatusComponent exists; the container is cleared first so rebinding never stacks badges.
     */
    fun setStatus(componentData: ComponentData) {
        clearStatusContainer()

        var failure = false
        var success = false
        var inProgress = false
        (componentData.data[StatusComponent::class.java] as? StatusComponent)?.let { statusComp ->
            statusComp.statusMaterials.filter { status -> status != StatusMaterial.NONE }.apply {
                // showStatus runs even when the filtered list is empty, letting the subclass clear
                // its status display.
                toMutableList().let { statuses ->
                    if (statuses.isNotEmpty()) {

                        success = statuses.contains(StatusMaterial.SUCCESS)
                        failure = statuses.contains(StatusMaterial.FAILURE)
                        // Unlike the two flags above, in-progress is read from the unfiltered
                        // list.
                        inProgress = statusComp.statusMaterials.contains(StatusMaterial.IN_PROGRESS)
                    }
                    showStatus(statuses, componentData)
                }
            }

            (componentData.data[StatusBadgeWithTextComponent::class.java] as? StatusBadgeWithTextComponent)?.let {
                showStatusBadgeWithCustomText(it, componentData)
            }

            if (componentData.contains(IsNecessarilyComponent)) {
                val flagNecesserily = inflateBadge(R.layout.status_flag_necesserily_view)
                addBadgeToContainer(flagNecesserily, IsNecessarilyComponent)
            }
            if (componentData.contains(InRatingComponent)) {
                val flagRating = inflateBadge(R.layout.status_flag_rating_view)
                addBadgeToContainer(flagRating, InRatingComponent)
            }
        }

        val progressComponent = (componentData.data[ProgressComponent::class.java] as? ProgressComponent)
        val count = progressComponent?.count ?: 0f
        val max = progressComponent?.max ?: 0f
        // The bar is hidden up front so only the in-progress case below makes it visible.
        setStateProgressBar(View.GONE)
        // Success wins over failure if both are present; the bar appears only when neither is set,
        // progress is positive and IN_PROGRESS is listed. Example: count 3.7 and max 10.0 give
        // setStateProgressBar(VISIBLE, 3, 10), since toInt truncates.
        when {
            success -> setPassageStatus(true)
            failure -> setPassageStatus(false)
            (!success && !failure) && count > 0 && inProgress -> {
                setStateProgressBar(View.VISIBLE, count.toInt(), max.toInt())
            }
        }
    }

    /**
     * The mark is visible if feedback is available or a score text exists; "4.5" is shown as
     * "4,5", and isScoreMarked defaults to false.
     */
    fun setAverageMark(componentData: ComponentData) {
        val isFeedback = componentData.contains(IsFeedbackAvailableComponent)
        setAverageMarkView(
            if (!isFeedback && (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.scoreText == null) {
                View.GONE
            } else {
                View.VISIBLE
            },
            (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.scoreText?.replace(
                ".",
                ","
            ) ?: "",
            (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.isScoreMarked ?: false
        )
    }

    /**
     * The wide image is hidden first; the branches below then pick one image source in order: wide
     * error resource, then error resource, then plain ImageComponent with an optional placeholder.
     */
    open fun setImage(componentData: ComponentData) {
        hideWideImage()

        // Style type codes: 1 - circle, 2 - round, 3 - squad
        (componentData.data[ImageStyleComponent::class.java] as? ImageStyleComponent)?.let { styleComp ->
            when (styleComp.type) {
                // Codes outside 1 to 3 yield null, so setImageStyle is skipped and the previous
                // style stays.
                1 -> ElberexImageComponentView.Style.Circle
                2 -> ElberexImageComponentView.Style.Round
                3 -> ElberexImageComponentView.Style.Squad
                else -> null
            }
        }?.let {
            setImageStyle(it)
        }

        val wideResComp = (componentData.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent)
        when {
            (wideResComp != null) -> {
                // Without an explicit resource the shared stub drawable is the placeholder.
                setPlaceholderWide(wideResComp.errorDescResource ?: R.drawable.ic_stub_material_component)
                setWideImage(wideResComp.image)
            }
            (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent) != null -> {
                val errorResComp = (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)
                setPlaceholder(
                    errorResComp?.errorDescResource ?: R.drawable.ic_stub_material_component
                )
                setImage(errorResComp?.image)
                // When the error-resource image is missing or has no size, setWideImage(null) is
                // called as well.
                if (errorResComp?.image == null || errorResComp.image.hasAnySize().not()) {
                    setWideImage(null)
                }
            }
            else -> {
                (componentData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let { errorComp ->
                    setPlaceholder(errorComp.drawableRes)
                }
                setImage((componentData.data[ImageComponent::class.java] as? ImageComponent)?.image)
            }
        }
    }
}
