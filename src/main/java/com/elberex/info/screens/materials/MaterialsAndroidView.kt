/*
 * Drives the Android side of the materials screen. While the screen is shown, the list is attached
 * to the toolbar so the toolbar scrolls with it, and it is detached again when the screen is
 * hidden. Overflow menu items are stored in prepareMenu, their clicks go to the presenter, and
 * setUpMenu later updates their titles and visibility. Empty and non-empty list changes are also
 * passed to an optional listener. The presenter saves the expanded groups on hide and gets an
 * empty list on destroy.
 */
package com.elberex.info.screens.materials

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.getModuleTitle
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.info.R
import com.elberex.screens.android.screen.list.OnEmptyListener
import javax.inject.Inject

open class MaterialsAndroidView @Inject constructor(
    @IsTablet protected val isTablet: Boolean,
    configurationManager: ConfigurationManager
) : AbstractMaterialsView<MaterialsPresenter>(configurationManager) {

    /**
     * Looked up on first use from the hosting activity, which must be an AppCompatActivity whose
     * layout contains R.id.toolbar, or the cast or lookup fails.
     */
    private val toolbar: ElberexToolbar by lazy {
        (activity as AppCompatActivity).findViewById(R.id.toolbar)
    }
    /**
     * Set only through setOnEmptyListener; while null, empty and non-empty events go no further
     * than the base class.
     */
    private var emptyListener: OnEmptyListener? = null
    /**
     * These menu fields stay null until prepareMenu runs, and the null-safe calls in setUpMenu
     * skip any item that is still unset.
     */
    private var downloadAll: MenuItem? = null
    private var cancelAll: MenuItem? = null
    private var deleteDownloads: MenuItem? = null
    private var menu: Menu? = null

    override fun showed() {
        super.showed()
        // Scrolling is turned back on here because the search listener or hided may have turned it
        // off.
        toolbar.setRecyclerView(list)
        toolbar.setScrollEnabled(true)
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        this.menu = menu
        downloadAll = menu.findItem(R.id.action_download_all)
        cancelAll = menu.findItem(R.id.action_cancel_all)
        deleteDownloads = menu.findItem(R.id.action_delete_downloads)
        // Scrolling stays off while the search action is expanded and comes back when it
        // collapses, so the toolbar does not scroll away while search is open.
        menu.findItem(R.id.action_search)?.setOnActionExpandListener(object :
            MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                toolbar.setScrollEnabled(false)
                return false
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                toolbar.setScrollEnabled(true)
                return false
            }

        })
        // Called only after the items are stored, so a setUpMenu call made in response can reach
        // them.
        presenter.onMenuPrepared()
    }

    /**
     * Each of the four actions goes to its presenter handler and returns true to mark the click as
     * handled. Any other id goes to the base class.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when {
            menuItem.itemId == R.id.action_search -> {
                presenter.onSearchClick()
                return true
            }
            menuItem.itemId == R.id.action_download_all -> {
                presenter.onDownloadAllClick()
                return true
            }
            menuItem.itemId == R.id.action_cancel_all -> {
                presenter.onCancelAllClick()
                return true
            }
            menuItem.itemId == R.id.action_delete_downloads -> {
                presenter.onDeleteDownloadsClick()
                return true
            }
            else -> return super.onMenuItemSelected(menuItem)
        }
    }

    override fun setUpMenu(
        totalSize: String,
        isShowDownloadAll: Boolean,
        isShowCancelAll: Boolean,
        isShowDeleteDownloads: Boolean
    ) {
        // For example, a totalSize of "12 MB" gives the title "<download-all label> (12 MB)".
        downloadAll?.title =
            "${string(context, R.string.info_context_menu_download_all_button)} ($totalSize)"
        downloadAll?.isVisible = isShowDownloadAll
        cancelAll?.isVisible = isShowCancelAll
        deleteDownloads?.isVisible = isShowDeleteDownloads
        // The parent context menu shows if at least one child action is visible. If all three
        // flags are false, the whole menu is hidden.
        menu?.findItem(R.id.context_menu)?.isVisible =
            isShowDownloadAll || isShowCancelAll || isShowDeleteDownloads
    }

    fun setOnEmptyListener(emptyListener: OnEmptyListener) {
        this.emptyListener = emptyListener
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.materials_placeholder
    }

    /**
     * On tablets the module title is used, or "" when it is null. On other devices the base title
     * is used, with null turned into "".
     */
    override fun getTitle(): String {
        return if (isTablet) {
            getModuleTitle() ?: ""
        } else {
            super.getTitle().orEmpty()
        }
    }

    override fun hided() {
        super.hided()
        toolbar.removeRecyclerView(list)
        // Resets scrolling in case search was still expanded when the screen was hidden.
        setScrollable(true)
        // A null expanded set is saved as an empty list.
        presenter.saveExpandedState(getExpanded().orEmpty())
    }

    override fun onEmpty() {
        super.onEmpty()
        emptyListener?.onEmpty()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyListener?.onNotEmpty()
    }

    override fun destroy() {
        super.destroy()
        // Runs after any save made in hided, so destroying the screen replaces the saved expanded
        // state with an empty list.
        presenter.saveExpandedState(emptyList())
    }

    private fun setScrollable(enable: Boolean) {
        toolbar.setScrollEnabled(enable)
    }

    /**
     * Swipe is allowed only on non-tablet devices.
     */
    protected override fun isSwipeEnabled() = !isTablet
}
