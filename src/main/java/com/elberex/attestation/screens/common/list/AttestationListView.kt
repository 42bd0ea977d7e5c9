/*
 * Swipe-refreshable list screen that shows component items through a materials adapter built
 * around its presenter, and falls back to a no-data layout when empty.
 */
package com.elberex.attestation.screens.common.list

import com.elberex.attestation.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.screens.android.screen.list.AndroidListView

open class AttestationListView : AndroidListView<AttestationListPresenter, ComponentAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_attestation_main

    override fun createAdapter(): LearningProgramMaterialsAdapter = LearningProgramMaterialsAdapter(presenter)

    override fun isSwipeEnabled(): Boolean = true

    fun setItems(items: List<ComponentData>) {
        // Stops the pull-to-refresh spinner before swapping in the items; if refreshLayout is null
        // the call is skipped.
        refreshLayout?.isRefreshing = false
        adapter.setItems(items)
    }

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_empty_no_data
}
