/*
 * Binds one material row in a list from a ComponentData whose data map is keyed by component class
 * and read with safe casts, so a missing or differently typed entry leaves its view hidden or at a
 * default. The constructor wires the optional click listener once, and it forwards whatever
 * ComponentData is bound when the click happens. refreshState(Any?) is the adapter-facing entry
 * point and narrows to the typed overload. That overload walks image, status, new marker, title,
 * disabled alpha, date and description in a fixed order. The deadline icon and coloured status
 * text are only updated inside the description branch, so without a description they keep their
 * previous state.
 */
package com.elberex.myteam.screens.material_details

import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter
import io.noties.markwon.SpannableBuilder

/**
 * A row holder whose look is driven by the ComponentData handed to refreshState; the presenter
 * passed to the base class is emptyPresenter.
 */
class MaterialListItemComponentHolder(
    itemView: View,
    listener: OnComponentClickListener? = null
) :
    ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    private val colorProvider: ColorProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    }
    private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
    private val isNew = itemView.findViewById<View>(R.id.is_new)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val description = itemView.findViewById<TextView>(R.id.description)
    private val statusView = itemView.findViewById<StatusTextView>(R.id.status)
    private val statusIcon = itemView.findViewById<ImageView>(R.id.status_icon)
    private val date = itemView.findViewById<TextView>(R.id.date)

    init {
        val context = itemView.context
        // Set once per holder, since the same views and context are reused on every rebind.
        statusView.stringProvider = CommonResourcesStringProvider(context)

        // The click handler reads actualData when the click happens rather than capturing a value
        // here, so a recycled holder reports the row it currently shows; non-ComponentData values
        // produce no callback.
        listener?.let {
            itemView.setOnClickListener {
                val data = actualData
                if (data is ComponentData) {
                    listener.onComponentClick(data)
                }
            }
        }
    }

    /**
     * Anything that is not ComponentData, including null, leaves every view unchanged.
     */
    override fun refreshState(actualData: Any?) {
        if (actualData is ComponentData) {
            refreshState(actualData)
        }
    }

    fun refreshState(componentData: ComponentData) {
        val styleImage = componentData.data[ImageStyleComponent::class.java] as? ImageStyleComponent
        styleImage?.let {
            // Types 1, 2 and 3 map to Circle, Round and Squad; any other type skips setStyle, so
            // the view keeps the style from an earlier bind.
            val style = when (it.type) {
                1 -> ElberexImageComponentView.Style.Circle
                2 -> ElberexImageComponentView.Style.Round
                3 -> ElberexImageComponentView.Style.Squad
                else -> {
                    null
                }
            }

            style?.let { imageStyle -> image.setStyle(imageStyle) }
        }

        val imageError = componentData.data[ImageErrorComponent::class.java] as? ImageErrorComponent

        // Set ahead of setImage below; without an ImageErrorComponent the placeholder from the
        // previous bind is kept.
        imageError?.let {
            image.setPlaceholder(
                ContextCompat.getDrawable(
                    itemView.context,
                    it.drawableRes
                )
            )
        }

        val imageUrl = componentData.data[ImageComponent::class.java] as? ImageComponent

        // Called even when no ImageComponent exists, passing null rather than skipping the call.
        image.setImage(imageUrl?.image)
        val status = componentData.data[StatusComponent::class.java] as? StatusComponent

        // Success outranks failure; anything else is shown as assigned
        if (status == null) {
            statusView.status = StatusMaterial.ASSIGNED
        } else {
            // For a list of [FAILURE, SUCCESS] the first branch matches and SUCCESS is shown,
            // whatever the order of the list.
            when {
                status.statusMaterials.any { it == StatusMaterial.SUCCESS } -> statusView.status =
                    StatusMaterial.SUCCESS
                status.statusMaterials.any { it == StatusMaterial.FAILURE } -> statusView.status =
                    StatusMaterial.FAILURE
                else -> statusView.status = StatusMaterial.ASSIGNED
            }

        }
        // Either the new or the checked marker turns on the same indicator; contains takes the
        // component objects here, unlike the class-keyed lookups elsewhere.
        isNew.visibility =
            if (componentData.contains(IsNewComponent) || componentData.contains(
                    IsCheckedComponent
                )
            ) {
                VISIBLE
            } else {
                GONE
            }


        val titleData = componentData.data[TitleComponent::class.java] as? TitleComponent

        if (titleData != null) {
            title.text = titleData.title
            title.visibility = VISIBLE
        } else {
            title.visibility = GONE
        }

        // Alpha is set on every bind, back to 1.0 when not disabled, so a reused row does not stay
        // half transparent.
        itemView.alpha =
            if (componentData.contains(IsDisabledComponent)) 0.5F else 1.0F

        val stringData = componentData.data[StringDateComponent::class.java] as? StringDateComponent
        // Visibility is set in both branches so a row without a date hides a view that an earlier
        // bind made visible.
        stringData?.let {
            date.visibility = VISIBLE
            date.text = stringData.date
        } ?: run {
            date.visibility = GONE
        }

        val descriptionData =
            componentData.data[DescriptionComponent::class.java] as? DescriptionComponent

        if (descriptionData != null) {
            description.text = descriptionData.description

            val status =
                componentData.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent

            if (status != null) {
                statusIcon.visibility = VISIBLE
                // A deadlineStatus outside these four strings leaves the icon visible with
                // whatever image it already had.
                when (status.deadlineStatus) {
                    "passed_by_deadline" -> statusIcon.setImageResource(R.drawable.ic_timer_success)
                    "not_passed_in_deadline" -> statusIcon.setImageResource(R.drawable.ic_timer_wrong)
                    "need_pass_with_attention" -> statusIcon.setImageResource(R.drawable.ic_timer_warning)
                    "need_pass" -> statusIcon.setImageResource(R.drawable.ic_timer_not_started)
                }

                statusView.visibility = VISIBLE

                val builder = SpannableBuilder()
                // The colour is optional; with no colour there is no span and no append, so
                // coloredStatus and the text shown below become null.
                val statusColor = status.color?.let {
                    color(
                        itemView.context,
                        it
                    )
                }
                val coloredStatus = statusColor?.let {
                    ForegroundColorSpan(it)
                }?.let {
                    // The status text is lowercased before styling, so a status of "Passed" is
                    // shown as "passed" in the given colour.
                    builder.append(status.text.toString().lowercase(), it)
                }
                // spannableStringBuilder() turns the builder returned by append into the text the
                // status view displays.
                statusView.text = coloredStatus?.spannableStringBuilder()
            } else {
                statusView.visibility = GONE
            }

            description.visibility = VISIBLE
        } else {
            description.visibility = GONE
        }
    }
}
