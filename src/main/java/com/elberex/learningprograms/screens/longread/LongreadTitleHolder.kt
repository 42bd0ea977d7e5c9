/*
 * Binds a list component that shows an optional tag label. The label view is created lazily on
 * first use and is shown or hidden on each state refresh.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.gone
import com.elberex.core.visible

class LongreadTitleHolder(view: View) : ComponentHolder(view) {

    private val infoTag: AppCompatTextView by lazy(LongreadTitleHolderInfoTagClosure2(view))

    /**
     * A TagComponent with a non-null tagTitle shows that text; null data, a missing tag or a null
     * title hides the label.
     */
    override fun refreshState(actualData: ComponentData?) {
        (actualData?.data?.get(TagComponent::class.java) as? TagComponent)
            ?.tagTitle?.also {
                infoTag.text = it
                infoTag.visible()
            } ?: infoTag.gone()
    }
}
