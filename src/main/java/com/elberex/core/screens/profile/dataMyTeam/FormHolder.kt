/*
 * Shows one KeyValue entry as a name/answer row and turns clicks into presenter calls chosen by
 * the entry's type. The click listener is set once in init and reads actualData at click time. It
 * therefore acts on whatever entry refreshState bound last, not on anything captured when the
 * holder was created.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.core.gone
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.ScreenViewHolder

class FormHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
) : ScreenViewHolder<KeyValue, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    val name: TextView = itemView.findViewById(R.id.name)
    val answer: TextView = itemView.findViewById(R.id.answer)
    val arrow: ImageView = itemView.findViewById(R.id.arrow)

    init {
        view.setOnClickListener {
            // Phone, email and chief variants pass the entry's value, group passes parentId, and
            // the two empty variants pass nothing. A type not listed here matches no branch, so
            // the click does nothing.
            when (actualData.type) {
                KeyValue.typePhone -> presenter.onPhoneClick(phone = actualData.value)
                KeyValue.typeEmail -> presenter.onEmailClick(email = actualData.value)
                KeyValue.typePhoneEmpty -> presenter.onEmptyPhoneClick()
                KeyValue.typeEmailEmpty -> presenter.onEmptyEmailClick()
                KeyValue.typeChiefEmail -> presenter.onChiefEmailClick(email = actualData.value)
                KeyValue.typeChiefPhone -> presenter.onChiefPhoneClick(phone = actualData.value)
                KeyValue.typeGroup -> presenter.onGroupClick(parentId = actualData.parentId)
            }
        }
    }

    override fun refreshState(actualData: KeyValue) {
        name.text = actualData.key
        answer.text = actualData.value

        // The arrow is shown only for group entries, the only type whose click passes a parentId.
        when (actualData.type) {
            KeyValue.typeGroup -> arrow.visible()
            else -> arrow.gone()
        }
    }
}
