/*
 * Binds one material item row: the image with its style and placeholder, a new/checked marker,
 * title, date, a status-coloured description, and dimming when disabled. Each element reads its
 * own entry from the class-keyed component map. A missing title, date or description hides that
 * view, and a missing image or status resets it. A missing style or placeholder leaves the earlier
 * value in place. Row clicks are wired only when a listener is given, and they pass the
 * ComponentData held at click time.
 */
package com.elberex.core.screens.material_list

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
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
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import io.noties.markwon.SpannableBuilder
import java.util.Locale

open class ExpandableMaterialListItemComponentHolder(
    itemView: View,
    listener: OnComponentClickListener? = null
) : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
    private val isNew = itemView.findViewById<View>(R.id.is_new)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val description = itemView.findViewById<StatusTextView>(R.id.description)
    private val date = itemView.findViewById<TextView>(R.id.date)

    init {
        description.setStringProvider(CommonResourcesStringProvider(itemView.context))
        if (listener != null) {
            // actualData is checked at click time, so the listener gets the data bound most
            // recently. A value that is not ComponentData produces no callback.
            itemView.setOnClickListener {
                (actualData as? ComponentData)?.let { listener.onComponentClick(it) }
            }
        }
    }

    override fun refreshState(actualData: Any?) {
        if (actualData is ComponentData) {
            this.refreshState(actualData)
        }
    }

    fun refreshState(componentData: ComponentData) {
        componentData.data[ImageStyleComponent::class.java]
            ?.let {
                it as? ImageStyleComponent
            }?.let {
                // Type 3 maps to Squad, 2 to Round and 1 to Circle. Any other value yields null,
                // so setStyle is skipped and the current style stays.
                when (it.type) {
                    3 -> ElberexImageComponentView.Style.Squad
                    2 -> ElberexImageComponentView.Style.Round
                    1 -> ElberexImageComponentView.Style.Circle
                    else -> null
                }
            }
            ?.let {
                image.setStyle(it)
            }

        componentData.data[ImageErrorComponent::class.java]
            ?.let { it as? ImageErrorComponent }
            ?.let {
                // The placeholder is replaced only when an ImageErrorComponent is present.
                image.setPlaceholder(ContextCompat.getDrawable(itemView.context, it.drawableRes))
            }

        // A plain let is used instead of ?.let, so setImage is called with null when there is no
        // ImageComponent, rather than keeping the old image.
        componentData.data[ImageComponent::class.java]
            ?.let { it as? ImageComponent }
            .let { image.setImage(it?.image) }

        componentData.data[StatusComponent::class.java]
            .let {
                it as? StatusComponent
            }?.let {
                when {
                    // This uses the same priority as the group header: any SUCCESS wins, then any
                    // FAILURE. Otherwise the description falls back to ASSIGNED below.
                    it.statusMaterials.any { status -> status == StatusMaterial.SUCCESS } -> {
                        description.setStatus(StatusMaterial.SUCCESS)
                        true
                    }
                    it.statusMaterials.any { status -> status == StatusMaterial.FAILURE } -> {
                        description.setStatus(StatusMaterial.FAILURE)
                        true
                    }
                    else -> false
                }
            }.let {
                if (it != true)
                    description.setStatus(StatusMaterial.ASSIGNED)
            }

        // The marker view is shared: either the new flag or the checked flag shows it.
        if (componentData.contains(IsNewComponent) || componentData.contains(IsCheckedComponent)) {
            isNew.visibility = View.VISIBLE
        } else {
            isNew.visibility = View.GONE
        }

        // The run branch hides the title only when the entry is missing or has the wrong type.
        componentData.data[TitleComponent::class.java]
            .let {
                it as? TitleComponent
            }?.let { title ->
                this.title.text = title.title
                this.title.visibility = View.VISIBLE
            } ?: run {
            this.title.visibility = View.GONE
        }

        if (componentData.contains(IsDisabledComponent)) {
            // Disabled rows are drawn at half opacity. Other rows are reset to full opacity
            // because the same views are reused.
            itemView.alpha = .5f
        } else {
            itemView.alpha = 1f
        }

        // The date is shown only when a StringDateComponent is present.
        componentData.data[StringDateComponent::class.java]
            .let {
                it as? StringDateComponent
            }?.let { dateComponent ->
                date.visibility = View.VISIBLE
                date.text = dateComponent.date
            } ?: run {
            date.visibility = View.GONE
        }

        componentData.data[DescriptionComponent::class.java]
            .let {
                it as? DescriptionComponent
            }?.let { description ->
                if(componentData.data[StatusStringWithTextComponent::class.java].let {
                        it as? StatusStringWithTextComponent
                    } != null) {
                    // The description is written in the mediumEmphasis colour. A space and the
                    // status text, in the status component's colour, are appended only when that
                    // colour is non-null. For example, "Course" with status text "Passed" renders
                    // as "Course passed".
                    this.description.text = SpannableBuilder()
                        .append(description.description, ForegroundColorSpan(itemView.context.color(R.color.mediumEmphasis))).let { builder ->
                            componentData.data[StatusStringWithTextComponent::class.java]
                                .let {
                                    it as? StatusStringWithTextComponent
                                }?.color?.let { color ->
                                    itemView.context.color(color)
                                }?.let { color ->
                                    val colorSpan = ForegroundColorSpan(color)
                                    builder.append(" ")
                                    builder.append(componentData.data[StatusStringWithTextComponent::class.java]
                                        .let {
                                            it as? StatusStringWithTextComponent
                                        }?.text!!.toString().toLowerCase(Locale.ROOT), colorSpan)
                                }
                        }?.spannableStringBuilder()
                } else {
                    this.description.text = description.description
                }
                // The description view is visible whenever a DescriptionComponent exists, and
                // hidden when it is absent.
                this.description.visibility = View.VISIBLE
            } ?: run {
            this.description.visibility = View.GONE
        }


    }
}
