/*
 * Shows a markdown description row with an info button; tapping the button reports
 * "action_show_description" with the current data. refreshState renders the text, then waits for
 * the next layout pass. It then runs toMarkDown again and hides the button when that call returns
 * false and the image component has no size.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.toMarkDown
import com.elberex.tasks.R

class DescriptionHolder(view: View, clickListener: OnComponentClickListener) :
    ComponentHolder(view) {
    private val description: TextView by lazy {
        view.findViewById<TextView>(R.id.description)
    }

    private val infoLayout: View by lazy {
        view.findViewById<View>(R.id.info_layout)
    }

    init {
        // The lambda reads actualData when the button is tapped, so it reports the data from the
        // latest bind, not the data present at construction.
        infoLayout.setOnClickListener {
            clickListener.onComponentClick(actualData, "action_show_description")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val image = actualData.data[ImageComponent::class.java] as? ImageComponent
        // Computed once here and captured by the layout callback below, so the callback uses the
        // image state from this bind.
        val hasImage = image?.image?.hasAnySize() == true
        description.toMarkDown(
            (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                ?: ""
        )

        description.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener makes it run once per refreshState; otherwise each rebind
                // would add a listener that fires on every later layout.
                description.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Posting defers the check until the current layout pass has finished, when the
                // text view has its final size.
                description.post {
                    // Info button stays visible only if there is more description to show or an image
                    if (!description.toMarkDown(
                            (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                                ?: ""
                        ) && !hasImage
                    )
                        // GONE also removes the button's space from the layout, unlike INVISIBLE.
                        infoLayout.visibility = View.GONE
                    else infoLayout.visibility = View.VISIBLE
                }
            }
        })
    }
}
