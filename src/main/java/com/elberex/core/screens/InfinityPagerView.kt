package com.elberex.core.screens

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.app.activity.MenuActivity
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.tabs.TabLayout

/**
 * Hosts child screens in a ViewPager, with a TabLayout of custom tabs. setScreens builds each
 * child's view, hands the screens to the adapter, gives each tab a custom view with a title, and
 * selects the pager's current page so it receives showed(). After that, page changes call
 * adapter.select and updateToolbar, which gives the menu to the current child. The view's own
 * showed, hided and paused calls are also passed on to that child. bindView must run before
 * setScreens, because the tabs come from setupWithViewPager.
 */
open class InfinityPagerView<P : Presenter<out RouterWrapper, out InfinityPagerView<P>, out Interactor, out ScreenArguments>> : AndroidView<P>(), ViewPager.OnPageChangeListener {

    override fun getLayoutId() = R.layout.screen_pager

    protected val pagerAdapter = InfinityPagerAdapter()

    protected val pagerView: ViewPager by bind(R.id.pager)
    protected val tabsView: TabLayout by bind(R.id.tabs)
    /**
     * Custom tab views, indexed by the same position as the pages. changeIsNew uses them.
     */
    private val tabs = mutableListOf<View>()

    open fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        // Views must be built before items is set, because instantiateItem reads each screen's
        // root view.
        screens.forEach {
            createView(it)
        }
        pagerAdapter.items = screens
        tabs.clear()
        screens.forEachIndexed { position, screen ->
            val tabCustomView = LayoutInflater.from(root.context).inflate(R.layout.tab_custom_view, tabsView, false).apply {
                findViewById<TextView>(R.id.tab_title).text = screen.view.title
            }
            tabs.add(position, tabCustomView)
            // The tabs already exist here, because setupWithViewPager rebuilds them when the
            // adapter reports a data change.
            tabsView.getTabAt(position)?.customView = tabs[position]
        }
        // With zero or one screens the tabs are hidden. Nothing in this class makes them visible
        // again.
        if (screens.size < 2) {
            tabsView.visibility = View.GONE
        }

        // Starts the lifecycle of the page the pager is already on, because onPageSelected does
        // not fire for the page it starts on.
        pagerAdapter.select(pagerView.currentItem)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        pagerAdapter.select(position)
        updateToolbar()
    }

    override fun showed() {
        super.showed()
        pagerAdapter.showed()
    }

    override fun hided() {
        super.hided()
        pagerAdapter.hided()
    }

    override fun paused() {
        super.paused()
        pagerAdapter.paused()
    }

    open fun updateToolbar() {
        // Falls back to this view's own menu when the pager has no pages.
        val toolbarOwner = pagerAdapter.currentItem?.view ?: this
        (getActivity() as MenuActivity).apply {
            setMenuResourceId(toolbarOwner.menuResourceId)
            setMenuController(toolbarOwner)
            invalidateOptionsMenu()
        }
    }

    override fun bindView(view: View) {
        pagerView.adapter = pagerAdapter
        tabsView.setupWithViewPager(pagerView)
        pagerView.addOnPageChangeListener(this)
    }

    fun initTabs(){}

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        updateToolbar()
    }

    private fun createView(screen: Screen<*, *, *, *, *>) {
        with(screen.view) {
            // The check stops a screen's view from being initialised twice when setScreens is
            // called again with the same screens. The child is built with this view's container,
            // progress and activity.
            if (!isConstructed()) {
                initAndroidView(this@InfinityPagerView.container, this@InfinityPagerView.progress, this@InfinityPagerView.activity)
                screen.presenter.viewCreated()
            }
        }
    }

    fun scrollTo(index: Int) {
        // Setting currentItem to a different page fires onPageSelected, which selects the page in
        // the adapter and updates the toolbar.
        pagerView.currentItem = index
    }

    fun changeIsNew(position: Int, isNewCount: Int) {
        if(position < tabs.size) {
            // For example, an isNewCount of 3 shows the marker and 0 hides it. Positions with no
            // tab are ignored.
            tabs[position].findViewById<View>(R.id.tab_is_new).visibility = when {
                isNewCount > 0 -> View.VISIBLE
                else -> View.GONE
            }
        }
    }
}
