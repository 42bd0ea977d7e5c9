/*
 * Shows one certificate as a list row and reports taps on it to the presenter. Each bind asks the
 * presenter for the row's selected state. The click handler reads actualData when the tap happens,
 * so it acts on the item that refreshState last received.
 */
package com.elberex.results.screens.certificate_list.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.image.ElberexImageView
import com.elberex.results.R
import com.elberex.results.screens.certificate_list.CertificateListPresenter

class CertificateHolder(itemView: View, presenter: CertificateListPresenter) :
    ExpandableViewHolder<CertificateListPresenter>(itemView, presenter) {
    init {
        itemView.setOnClickListener {
            // Taps on a row bound to anything other than a Certificate are ignored.
            presenter.onCertificateClick(actualData as? Certificate ?: return@setOnClickListener)
        }
    }

    private val title: TextView = itemView.findViewById(R.id.title)

    private val description: TextView = itemView.findViewById(R.id.description)

    private val image: ElberexImageView = itemView.findViewById(R.id.image)

    private val handler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    override fun refreshState(actualData: Any) {
        // Other item types leave the row as it was.
        if (actualData !is Certificate) return

        itemView.isSelected = presenter.isSelectedCertificate(actualData)
        title.text = actualData.title
        // The label and the converted receiving date are joined by a single space.
        description.text = String.format(
            "%s %s",
            itemView.context.getString(R.string.common_certificate_received_date_text),
            handler.convertLongToDateString(actualData.receivingDate)
        )
        image.setImage(null)
    }
}
