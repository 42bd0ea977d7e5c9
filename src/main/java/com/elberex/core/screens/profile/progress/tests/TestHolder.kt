/*
 * Shows one Test in a MaterialComponentView. It turns the test's integer flags into a list of
 * status badges and wraps them with the name in a TESTS-typed MaterialDataDs. It also picks a
 * placeholder icon based on whether the test is being checked. A tap sends the "test" key and the
 * bound test's id to the presenter.
 */
package com.elberex.core.screens.profile.progress.tests

import android.view.View

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.results_widget.Test
import com.elberex.screens.android.screen.list.ScreenViewHolder

class TestHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Test, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val materialView: MaterialComponentView by lazy { itemView.findViewById(R.id.material_view) }

    /**
     * Fetched once per holder from the application's assembly and reused on every bind.
     */
    private val contentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    init {
        // actualData is read when the tap happens, so a recycled holder reports the test it
        // currently shows.
        itemView.setOnClickListener { presenter.onWidgetClick("test", actualData.id, null) }
    }

    override fun refreshState(test: Test) {
        val statuses = mutableListOf<StatusMaterial>()
        // NEW and CHECKED exclude each other and NEW wins. Flags count as set only when equal to
        // 1.
        if (test.isNew == 1) {
            statuses.add(StatusMaterial.NEW)
        } else if (test.isChecked == 1) {
            statuses.add(StatusMaterial.CHECKED)
        }
        // A completed test under check shows only ON_CHECKING. For example, isNew=1, completed=1,
        // isChecking=0 gives [NEW, SUCCESS].
        if (test.completed == 1 && test.isChecking == 0) statuses.add(StatusMaterial.SUCCESS)
        if (test.isChecking == 1) statuses.add(StatusMaterial.ON_CHECKING)

        // Only the name, the statuses and the type come from the test; the other fields are fixed.
        val materialData = MaterialDataDs(
                test.name,
                "",
                "",
                statuses,
                0,
                0,
                MaterialDataTypeDs.TESTS
        )

        // Tests under check get a fixed stub drawable. All others get the provider's secondary
        // "tests" icon.
        if (test.isChecking == 1) {
            materialView.setPlaceholder(R.drawable.ic_stub_checking_material_component)
        } else {
            materialView.setPlaceholder(contentIconProvider.getIconSecondary("tests"))
        }
        materialView.setImage(null, true)
        materialView.setMaterial(materialData)
    }
}
