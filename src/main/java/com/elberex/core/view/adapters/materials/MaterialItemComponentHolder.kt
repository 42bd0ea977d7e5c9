/*
 * Binds one material row from optional components in ComponentData. These drive an image or
 * placeholder stub, a status indicator with status chips, title, description, lock or arrow state,
 * and a side marker. refreshState clears the indicator and chips before reapplying them from the
 * StatusComponent list, so a recycled holder does not keep the previous row's chips. A click
 * reports the data to the listener, then drops the IsCheckedComponent mark and rebinds, so the
 * "checked" chip goes away after the first tap.
 */
package com.elberex.core.view.adapters.materials

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsMaterialInProgressComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.view.SuccessIndicatorComponentView

class MaterialItemComponentHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {
    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    /**
     * Separate image view that shows the error placeholder in place of the main image.
     */
    private val stub: ElberexImageComponentView = view.findViewById(R.id.image_stub)
    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    private val arrow: View = view.findViewById(R.id.arrow)
    private val status: SuccessIndicatorComponentView = view.findViewById(R.id.status)
    private val lock: View = view.findViewById(R.id.lock)
    private val content: View = view.findViewById(R.id.content)
    /**
     * Holds chips inflated by addStatus. It is emptied and hidden at the start of every bind.
     */
    private val statusContainer: LinearLayout = view.findViewById(R.id.status_container)
    private val leftsideStatus: View = view.findViewById(R.id.leftside_status_view)

    init {
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData)
            // The listener sees the data while it is still marked checked. Only afterwards is the
            // mark removed from the same data object and the row redrawn without the chip.
            if (actualData.contains(IsCheckedComponent)) {
                actualData -= IsCheckedComponent
                refreshState(actualData)
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image?.let { localImage ->
            image.setImage(localImage)
            image.visibility = View.VISIBLE
            stub.visibility = View.GONE
        } ?: run {
            (actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let { imageErrorComponent ->
                stub.setPlaceholder(ContextCompat.getDrawable(itemView.context, imageErrorComponent.drawableRes))
                stub.setImage(null)
                stub.visibility = View.VISIBLE
                image.visibility = View.INVISIBLE
            } ?: run {
                stub.visibility = View.GONE
            }
        }

        // Resetting first means statuses from an earlier bind of this recycled holder cannot leak
        // into this row.
        status.clear()
        statusContainer.visibility = View.GONE
        statusContainer.removeAllViews()

        // Falls back to an empty string, which only matters for the "scorm" comparison below.
        val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
        (actualData.data[StatusComponent::class.java] as? StatusComponent)?.let { statusComponent ->
            statusComponent.statusMaterials.forEach { statusMaterial ->
                when (statusMaterial) {
                    StatusMaterial.SUCCESS -> {
                        status.setSuccess()
                        (actualData.data[HasOpenQuestionComponent::class.java] as? HasOpenQuestionComponent)?.let {
                            if (actualData.contains(IsCheckedComponent)) {
                                addStatus(StatusMaterial.CHECKED)
                            }
                        }
                    }
                    StatusMaterial.FAILURE -> {
                        status.setFailure()
                        (actualData.data[HasOpenQuestionComponent::class.java] as? HasOpenQuestionComponent)?.let {
                            if (actualData.contains(IsCheckedComponent)) {
                                addStatus(StatusMaterial.CHECKED)
                            }
                        }
                    }

                    StatusMaterial.IN_PROGRESS -> {
                        // Rows whose type is "scorm" get no in-progress indicator.
                        if (type != "scorm") status.setInProgress()
                    }
                    // This adds a chip with no marker checks. So [SUCCESS, CHECKED] with an open
                    // question and the checked mark yields two "checked" chips.
                    StatusMaterial.CHECKED -> addStatus(StatusMaterial.CHECKED)
                    StatusMaterial.LOCKED -> status.setLocked()
                    else -> if (actualData.contains(IsNewComponent)) {
                        status.setNew()
                    }
                }
            }
        } ?: run {
            status.clear()
        }

        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let {
            title.text = it.title
            title.visibility = View.VISIBLE
        } ?: run {
            title.visibility = View.GONE
        }

        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let {
            description.text = it.description
            description.visibility = View.VISIBLE
        } ?: run {
            description.visibility = View.GONE
        }

        // A locked row hides the arrow even if it is clickable, and dims its content to half
        // opacity.
        if (actualData.data[IsLockComponent::class.java] is IsLockComponent) {
            arrow.visibility = View.GONE
            lock.visibility = View.VISIBLE
            content.alpha = 0.5f
        } else {
            lock.visibility = View.GONE
            content.alpha = 1f
            // The arrow appears only on unlocked rows that carry ClickableComponent.
            if (actualData.data[ClickableComponent::class.java] is ClickableComponent) {
                arrow.visibility = View.VISIBLE
            } else {
                arrow.visibility = View.GONE
            }
        }

        // The side marker tracks IsMaterialInProgressComponent alone, independent of the status
        // list.
        if (actualData.data[IsMaterialInProgressComponent::class.java] is IsMaterialInProgressComponent) {
            leftsideStatus.visibility = View.VISIBLE
        } else {
            leftsideStatus.visibility = View.GONE
        }
    }

    /**
     * Inflates a new chip on each call, shows the container and labels the chip for the given
     * value. In this class it is only called with CHECKED.
     */
    private fun addStatus(value: StatusMaterial) {
        // Inflating with a null parent ignores the layout root's params, so addView gives the chip
        // the container's default layout params.
        val view = View.inflate(itemView.context, R.layout.status_text_view, null)
        statusContainer.visibility = View.VISIBLE
        statusContainer.addView(view)

        val statusView = view.findViewById<StatusTextView>(R.id.status_text)
        statusView.setStringProvider(CommonResourcesStringProvider(itemView.context))
        statusView.status = value
        // Each listed value gets its own text resource. Values not listed leave the chip's text
        // untouched here.
        when (statusView.status) {
            StatusMaterial.SUCCESS -> {
                statusView.text = statusView.context.getText(R.string.common_passed_fem_gen_status_text)
            }
            StatusMaterial.FAILURE -> {
                statusView.text = statusView.context.getText(R.string.common_failed_fem_gen_status_text)
            }
            StatusMaterial.IN_PROGRESS -> {
                statusView.text = statusView.context.getText(R.string.common_in_progress_status_text)
            }
            StatusMaterial.CHECKED -> {
                statusView.text = statusView.context.getText(R.string.common_checked_status_text)
            }
            StatusMaterial.NEW -> {
                statusView.text = statusView.context.getText(R.string.common_new_fem_gen_status_text)
            }
            StatusMaterial.ON_CHECKING -> {
                statusView.text = statusView.context.getText(R.string.common_under_check_status_text)
            }
            StatusMaterial.ASSIGNED -> {
                statusView.text = statusView.context.getText(R.string.common_assigned_lowcase_text)
            }
            else -> {}
        }
    }
}
