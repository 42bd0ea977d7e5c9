/*
 * Shows certificates grouped by category in an expandable list. The adapter builds category rows
 * and certificate rows through their two holders. setData is the entry point: it loads the
 * adapter, expands every category and reports whether the list is empty. Category rows send taps
 * to the presenter with their position and expanded state. collapseCategory and expandCategory
 * take a group position for the adapter. Errors appear as long notifications on the root view.
 */
package com.elberex.results.screens.certificate_list

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.services.Notifier
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.results.R
import com.elberex.results.screens.certificate_list.adapter.CertificateHolder
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.OnEmptyListener
import javax.inject.Inject

/**
 * The certificates as an expandable list: a row per category, then its certificates (all shown
 * at first). Whoever
 * registered with setOnEmptyListener hears whether the list has any category.
 */
open class CertificateListAndroidView<P : CertificateListPresenter> @Inject constructor() :
    AndroidListView<P, CertificateListAndroidView.CertificatesAdapter>() {

    /**
     * Stays null until setOnEmptyListener is called. Until then, setData reports to nobody.
     */
    private var emptyListener: OnEmptyListener? = null

    /**
     * The adapter receives the presenter so that every holder it creates can send clicks to it.
     */
    override fun createAdapter() = CertificatesAdapter(presenter)

    override fun getTitle(): String = context.getString(R.string.results_certificates_title)

    fun setOnEmptyListener(listener: OnEmptyListener) {
        emptyListener = listener
    }

    /**
     * Data goes into the adapter before all its keys are marked expanded. The listener only sees
     * categories, so a map whose categories hold empty lists still counts as not empty.
     */
    fun setData(data: Map<CertificateCategory, List<Certificate>>) {
        adapter.set(data)
        adapter.expandedItems = data.keys.toList()
        if (data.isEmpty()) emptyListener?.onEmpty() else emptyListener?.onNotEmpty()
    }

    /**
     * Redraws every row from the adapter's current data.
     */
    fun notifyData() = adapter.notifyDataSetChanged()

    fun collapseCategory(position: Int) = adapter.collapseGroup(position)

    fun expandCategory(position: Int) = adapter.expandGroup(position)

    /**
     * Both error messages use the long duration and attach to the root view.
     */
    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showUpdatingCertificatesError() {
        Notifier.notify(root, R.string.results_certificates_update_error_text, Notifier.Length.LONG)
    }

    class CertificatesAdapter(presenter: CertificateListPresenter) :
        ExpandableListAdapter<CertificateListPresenter, CertificateCategory, Certificate>(presenter) {

        /**
         * Category rows and certificate rows use different layouts and holders. Any type other
         * than TYPE_CATEGORY gets a certificate row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: CertificateListPresenter): ExpandableViewHolder<CertificateListPresenter> =
            if (type == TYPE_CATEGORY) CategoryHolder(inflateView(parent, R.layout.item_certificate_category), presenter)
            else CertificateHolder(inflateView(parent, R.layout.item_certificate), presenter)

        /**
         * The adapter decides which positions are group headers. A header becomes a category row
         * and every other position a certificate.
         */
        override fun getItemViewType(position: Int) = if (isHeaderPosition(position)) TYPE_CATEGORY else TYPE_CERTIFICATE
    }

    /** A category's row; a tap folds or unfolds its certificates. */
    class CategoryHolder(itemView: View, presenter: CertificateListPresenter) :
        ExpandableViewHolder<CertificateListPresenter>(itemView, presenter) {

        private val title: TextView = itemView.findViewById(R.id.title)

        init {
            // The position is read when the tap happens, not when the row is bound, so it stays
            // correct after rows above are folded. During adapter updates it can be
            // RecyclerView.NO_POSITION. isExpanded tells the presenter which way to toggle.
            itemView.setOnClickListener { presenter.onCategoryExpandClick(bindingAdapterPosition, isExpanded) }
        }

        override fun refreshState(actualData: Any) {
            // Data that is not a category, or a category without a title, leaves the title empty
            // instead of failing.
            title.text = (actualData as? CertificateCategory)?.title.orEmpty()
        }
    }

    companion object {
        /**
         * View types used by getItemViewType; only the fact that they differ matters.
         */
        private const val TYPE_CATEGORY = 0
        private const val TYPE_CERTIFICATE = 1
    }
}
