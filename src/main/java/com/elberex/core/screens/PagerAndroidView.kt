/*
 * Shows the child screens of a PagerAndroidScreen as pages of a ViewPager with a TabLayout above
 * it. bindView must run first: it initializes each child view, creates the pager adapter that the
 * lifecycle methods forward to, and builds one custom tab view per page. Page changes move the
 * activity menu to the selected page's view and notify the adapter, and badge counts arrive
 * through changeIsNew.
 */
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
 * Base view for screens that show their child screens as tabbed pages of a pager
 */
open class PagerAndroidView<P : Presenter<out RouterWrapper, out PagerAndroidView<P>, out Interactor, out ScreenArguments>> : AndroidView<P>(), ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        updateToolbar(position)
        pagerAdapter.select(position)
    }

    /**
     * The casts expect the screen to be a PagerAndroidScreen and the activity a MenuActivity; the
     * menu resource and controller come from the child view at pos, and then the options menu is
     * rebuilt.
     */
    private fun updateToolbar(pos: Int) {
        val screens = (screen as PagerAndroidScreen<*, *, *, *, *>).getScreens()
        val view = screens[pos].view

        (activity as MenuActivity).let {
            it.menuResourceId = view.menuResourceId
            it.menuController = view
            it.invalidateOptionsMenu()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    private val tabsViewLazy = bind<TabLayout>(R.id.tabs)
    private val pagerViewLazy = bind<ViewPager>(R.id.pager)
    private val tabsView get() = tabsViewLazy.value
    protected val pagerView get() = pagerViewLazy.value

    override fun getLayoutId(): Int {
        return R.layout.screen_pager
    }

    /**
     * Set in bindView; showed, hided, paused and destroy read it, so they must not run before
     * bindView.
     */
    protected lateinit var pagerAdapter: AndroidViewPager
    private val tabs = arrayListOf<View>()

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

    override fun destroy() {
        super.destroy()
        pagerAdapter.destroy()
    }

    /**
     * Each time the menu is prepared, the current page's menu is applied again.
     */
    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        updateToolbar(pagerView.currentItem)
    }

    override fun bindView(view: View) {
        val screens = (screen as PagerAndroidScreen<*, *, *, *, *>).getScreens()

        screens.forEach { createView(it) }

        pagerAdapter = AndroidViewPager(screens)

        pagerView.adapter = pagerAdapter

        tabsView.setupWithViewPager(pagerView)

        // setupWithViewPager creates the tabs from the adapter; each tab gets a custom view titled
        // from its screen's view, and that view is also stored in tabs at the same index for
        // changeIsNew.
        screens.forEachIndexed { index, screen ->
            val tabCustomView = LayoutInflater.from(root.context).inflate(R.layout.tab_custom_view, tabsView, false)
            tabCustomView.findViewById<TextView>(R.id.tab_title).text = screen.view.title
            tabs.add(index, tabCustomView)
            tabsView.getTabAt(index)?.customView = tabs.get(index)
        }

        // One page or none hides the tab bar, leaving only the pager visible.
        if (screens.size < 2) tabsView.visibility = View.GONE
        pagerView.addOnPageChangeListener(this)
    }

    private fun createView(screen: Screen<*, *, *, *, *>) {
        var needToCallViewCreated = false

        // Views that are already constructed are reused as they are, so viewCreated runs only for
        // a view initialized here.
        if (!screen.view.isConstructed()) {
            needToCallViewCreated = true
            screen.view.initAndroidView(container, progress, activity)
        }

        if (needToCallViewCreated) {
            screen.presenter!!.viewCreated()
        }
    }

    fun scrollTo(index: Int) {
        pagerView.currentItem = index
    }

    fun changeIsNew(position: Int, isNewCount: Int) {
        // Positions with no tab view yet are ignored; a count of 0 or less hides the badge, and a
        // count such as 3 shows it.
        if (position < tabs.size) {
            tabs[position].findViewById<View>(R.id.tab_is_new).visibility = if (isNewCount > 0) View.VISIBLE else View.GONE
        }
    }


}
