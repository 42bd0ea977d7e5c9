/*
 * Shows a list of tag components in a wrapping flexbox grid, with behaviour split on the injected
 * tablet flag. On tablets the screen is transparent and uses its own toolbar from the layout, and
 * tapping the background or the navigation icon calls presenter.back(). On phones the shared
 * ToolbarController takes the action bar and switches the back icon to a close icon. TagsPresenter
 * pushes the title and items through setTitle and setItems once the view is created.
 */
package com.elberex.core.view.adapters.tags

import android.view.Menu
import android.view.View
import androidx.appcompat.app.ActionBar
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController
import com.google.android.flexbox.FlexboxLayoutManager

class TagsAndroidView: AndroidListView<TagsPresenter, TagsAdapter>() {

    override fun createAdapter(): TagsAdapter {
        return TagsAdapter(presenter)
    }

    /**
     * Resolved once from the app assembly as the Boolean bound under the IsTablet name.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().getAssembly()
                .getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

    private val tabletToolbar: ElberexToolbar by lazy {
        root.findViewById(R.id.toolbar)
    }
    private val toolbarController: ToolbarController by lazy {
        BaseApp.getApplication().getAssembly().getInstance(ToolbarController::class.java)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        if(isTablet){
            // A tap on the root view that no child consumes goes back.
            view.setOnClickListener {presenter.back()}
            tabletToolbar.setNavigationOnClickListener { presenter.back() }
        }
    }

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        toolbarController.setActionBar(actionBar)
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        if (!isTablet) {
            toolbarController.setBackIconToClose()
        }
    }

    override fun setTitle(title: String?) {
        // A null title falls back to the common tags string.
        val text = title ?: string(context, R.string.common_tags_text)
        if(isTablet){
            tabletToolbar.title = text
        }else {
            super.setTitle(text)
        }
    }

    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_tags_grid
    }

    override fun createLayoutManager(): FlexboxLayoutManager {
        return FlexboxLayoutManager(context)
    }

    fun setItems(items: List<ComponentData>) {
        this.adapter.setItems(items)
    }
}
