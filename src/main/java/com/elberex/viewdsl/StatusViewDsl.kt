/*
 * A TextViewDsl that inflates dsl_status and passes the stored status to the StatusTextView after
 * the base attributes are applied. Once built, it sets the text again.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.viewdsl.views.TextViewDsl

class StatusViewDsl (text: String?, maxLines: Int, style: Int, var status: StatusMaterial): TextViewDsl(text, maxLines, style, R.layout.dsl_status){
    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        // The hard cast throws ClassCastException if dsl_status does not inflate to a
        // StatusTextView.
        view.run {
            (this as StatusTextView).setStatus(this@StatusViewDsl.status)

        }
    }

    override fun build(parent: ViewGroup): View {
        // This runs after super.build, so the text here is the last one set on a TextView.
        return super.build(parent)
            .apply { (this as? TextView)?.run { this.text = this@StatusViewDsl.text } }
    }
}
