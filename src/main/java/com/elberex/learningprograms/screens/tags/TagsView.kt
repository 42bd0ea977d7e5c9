/*
 * Shows the tag list in a RowAdapter that reports clicks to the presenter, and its behaviour
 * depends on whether the device is a tablet. On a tablet the screen is transparent and closes
 * through the close button or a tap on its root view. On a phone the toolbar's back icon becomes a
 * close icon both when the menu is prepared and when the screen is shown. Loaded tags replace the
 * adapter's data, and connection errors appear as a long notification on the root view.
 */
package com.elberex.learningprograms.screens.tags

import android.view.Menu
import android.view.View
import androidx.appcompat.app.ActionBar
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.learning_programs.R
import com.elberex.screens.android.view.ToolbarController
import javax.inject.Inject

class TagsView @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val toolbarController: ToolbarController
) : ElberexListView<TagsPresenter, RowAdapter<TagsPresenter>>(), HorizontalScrollListener.ScrollEventListener {

    override fun createAdapter(): RowAdapter<TagsPresenter> {
        // The view passes itself as the HorizontalScrollListener.ScrollEventListener it
        // implements.
        return RowAdapter(presenter, isTablet, this)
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

    override fun bindView(view: View) {
        super.bindView(view)
        if (isTablet) {
            view.findViewById<View>(R.id.close_button).setOnClickListener {
                presenter.onBackPressed()
            }
            view.setOnClickListener {
                presenter.onBackPressed()
            }
        }
    }

    override fun showed() {
        super.showed()
        if (!isTablet) {
            toolbarController.setBackIconToClose()
        }
    }

    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_tags
    }

    fun showTags(tags: MutableList<ComponentData>) {
        // The list comes straight from the presenter, built from the converted ListComponent
        // items.
        adapter.setData(tags)
    }

    override fun getTitle(): String {
        return activity.getString(R.string.common_tags_text)
    }

    fun showConnectionError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

}
