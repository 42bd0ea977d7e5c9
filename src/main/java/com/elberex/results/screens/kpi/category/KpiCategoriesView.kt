/*
 * Drives the KPI categories screen. It builds the list adapter from the presenter and sends sync
 * menu taps to the presenter's refresh. Public setters fill the list and the footer, which shows
 * either a no-updates message or a relative update time. Header-type rows get a divider drawn
 * under them. The title comes from the module description registered under "kpi".
 */
package com.elberex.results.screens.kpi.category

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.results.R
import javax.inject.Inject

public class KpiCategoriesView @Inject constructor(
    private val timeHandler: ElberexTimeHandler
) : ElberexListView<KpiCategoriesPresenter, KpiCategoriesAdapter>() {

    /**
     * Resolved lazily, so the application assembly is queried only when the title is first needed,
     * not when the view is injected.
     */
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    private val categoriesList: RecyclerView by bind(R.id.list)
    private val kpiKategoriesFooter: TextView by bind(R.id.kpi_kategories_footer)

    /**
     * The decorator callback reads the adapter each time it is asked, so it follows the adapter's
     * current items rather than those present at bind time.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        // Divider under header-type rows, except for the last row
        categoriesList.addItemDecoration(StubLineDecorator(context) { _, position ->
            adapter.getItemViewType(position) == KpiCategoriesAdapter.TypeHeader && position != adapter.itemCount - 1
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_kpi_categories
    }

    override fun getTitle(): String? {
        // Null when no description is registered for "kpi" or when that description has no title.
        return moduleDescriptionProvider.getModuleDescription("kpi")?.title
    }

    override fun createAdapter(): KpiCategoriesAdapter {
        return KpiCategoriesAdapter(presenter)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_sync
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    /**
     * Sync starts a refresh but still falls through to the base handler, whose result decides
     * whether the event counts as consumed.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.sync) {
            presenter.onRefresh()
        }
        return super.onMenuItemSelected(menuItem)
    }

    public fun setData(data: List<ComponentData>){
        adapter.setItems(data)
    }

    public fun showUpdateTime(mills: Long){
        kpiKategoriesFooter.visibility = View.VISIBLE
        // Zero means no update time is known; for example, mills = 0 shows the no-updates string
        // instead of a formatted date.
        if(mills == 0L){
            kpiKategoriesFooter.setText(R.string.myresults_kpi_no_updates_text)
        }else {
            // The relative date is lowercased so it reads naturally inside the sentence of the
            // updated-at string resource.
            kpiKategoriesFooter.text = String.format(
                context.getString(
                    R.string.myresults_kpi_updated_s_at_s_text,
                    timeHandler.getRelativeDateWithoutDay(context, mills).toLowerCase()
                )
            )
        }
    }

    public fun hideUpdateTime(){
        kpiKategoriesFooter.visibility = View.GONE
    }

    public fun showConnectionError(){
        // Shown as a long notification anchored to the screen's root view.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
