/*
 * Drives an employee's profile screen on top of the shared profile base view. It switches between
 * a loading placeholder, an empty state and the content. It also manages a floating action button,
 * a last-active hint, a favorite toggle and a filter item in the options menu, and a bottom sheet
 * that shows a group path. Taps go to the presenter, which calls back into the public show, hide
 * and set methods. Menu items are captured in prepareMenu, and the remembered favorite visibility
 * and filter flag are reapplied each time the menu is prepared.
 */
package com.elberex.myteam.screens.employee_details

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.profile.BaseProfileMainAndroidView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton

import javax.inject.Inject

/**
 * Passes a fixed module key and the injected services to the base view; timeHandler and isTablet
 * are read later as members of that base class.
 */
class EmployeeDetailsView @Inject constructor(
    networkDialogWrapper: NetworkDialogWrapper,
    deepLinkHandler: DeepLinkHandler,
    timeHandler: ElberexTimeHandler,
    profileKeys: ProfileKeys,
    @IsTablet isTablet: Boolean,
    configurationManager: ConfigurationManager
) : BaseProfileMainAndroidView<MyTeamAndroidRouter, MyTeamMainInteractor, EmployeeDetailsArgument, EmployeeDetailsView, EmployeeDetailsPresenter>(
    "MODULE_KEY_MY_TEAM", networkDialogWrapper, deepLinkHandler, timeHandler, profileKeys, isTablet, configurationManager
) {

    private val actions by bind<FloatingActionButton>(R.id.actions)
    private val employeePlaceholder by bind<View>(R.id.employee_placeholder)
    private val screenEmployeeDetailsNew by bind<View>(R.id.screen_employee_details_new)
    private val container by bind<View>(R.id.container)
    private val emptyEmployee by bind<View>(R.id.empty_employee)
    /**
     * Assigned in bindView, so setLastActive and hideLastActive throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var hint: TextView
    /**
     * Stays null until prepareMenu runs, and until then every favorite setter does nothing.
     */
    private var favoriteMenuItem: MenuItem? = null
    private var menu: Menu? = null
    /**
     * Kept apart from the menu so the filter indicator can be restored whenever a new menu is
     * prepared.
     */
    private var isFilterActive = false
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    override fun getMenuResourceId(): Int = R.menu.menu_employee_details

    override fun prepareMenu(menu: Menu) {
        // The old item's visibility is read before the item is replaced, so a show or hide request
        // survives menu re-creation; on the first preparation this defaults to hidden.
        val isFavoriteBarVisible = favoriteMenuItem?.isVisible ?: false
        favoriteMenuItem = menu.findItem(R.id.myteam_favorite)
        favoriteMenuItem?.isVisible = isFavoriteBarVisible
        this.menu = menu
        val filterItem = menu.findItem(R.id.filter)
        if (filterItem != null) {
            // The filter item uses a custom action view that takes the clicks itself, so they are
            // routed back into onMenuItemSelected by hand; the !! requires that view to exist.
            filterItem.actionView!!.setOnClickListener { onMenuItemSelected(filterItem) }
        }
        invalidateFilterState()
    }

    override fun getLayoutId(): Int = R.layout.screen_employee_user_profile

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.myteam_favorite -> {
                presenter.onFavoriteClick()
                // Only the favorite toggle gives haptic feedback.
                hapticsService.trigger(root)
            }
            R.id.filter -> {
                presenter.onFilterClick()
            }
        }
        // The base result is returned whichever branch ran.
        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        hint = view.findViewById(R.id.hint)
        actions.setOnClickListener {
            presenter.onFabClick()
        }
    }

    /**
     * The placeholder and content are kept mutually exclusive, and fadeInProgress and
     * fadeOutProgress reuse this pair as the progress indicator.
     */
    override fun showPlaceholder() {
        employeePlaceholder.visibility = VISIBLE
        screenEmployeeDetailsNew.visibility = GONE
    }

    override fun hidePlaceholder() {
        employeePlaceholder.visibility = GONE
        screenEmployeeDetailsNew.visibility = VISIBLE
    }

    override fun showRewardDetails(reward: Reward) {
        presenter.showRewardDetails(reward)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    override fun getTitle(): String = context.getString(R.string.myteam_user_trainings_title)


    /**
     * The placeholder is also hidden so a loading state cannot cover the empty view.
     */
    fun showEmptyView() {
        container.visibility = GONE
        emptyEmployee.visibility = VISIBLE
        hidePlaceholder()
    }

    fun hideEmptyView() {
        container.visibility = VISIBLE
        emptyEmployee.visibility = GONE
    }

    fun hideFab() {
        actions.hide()
    }

    fun showFab() {
        // While the empty view is visible the button stays hidden, and hideEmptyView does not
        // bring it back on its own.
        if (emptyEmployee.visibility != VISIBLE) actions.show()
    }

    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    /**
     * The timestamp is formatted twice, as a date and as a time, and the two are inserted into the
     * format string in that order.
     */
    fun setLastActive(lastActive: Long) {
        hint.visibility = VISIBLE
        val lastActiveDate = timeHandler.getFormattedDate(lastActive)
        val lastActiveTime = timeHandler.getFormattedTime(lastActive)
        hint.text =
            String.format(context.string(R.string.common_last_active_s_at_s_text), lastActiveDate, lastActiveTime)
        hint.visibility = VISIBLE
    }

    fun hideLastActive() {
        hint.visibility = GONE
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun setIsFavoriteActive() {
        // Shows the tinted active bookmark icon.
        favoriteMenuItem?.icon = tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }

    fun hideFavoriteBar() {
        favoriteMenuItem?.isVisible = false
    }

    fun showFavoriteBar() {
        favoriteMenuItem?.isVisible = true
    }

    /**
     * Fills the sheet from itemPath, where first is the path and second holds the group elements.
     * If second is empty, all of first takes the secondary color. Otherwise only the slashes in
     * first are dimmed, and second is appended in the secondary color. For example, ("A/B/", "C")
     * dims indexes 1 and 3 and displays "A/B/C".
     */
    fun showOnGroupClickDialog(itemPath: Pair<String, String>) {
        val dialog = BottomSheetDialog(context, com.elberex.core.R.style.BottomSheetDialogRound)
        // Inflated against root only for layout params; false leaves it unattached, so the dialog
        // can own it.
        val bottomSheetView = LayoutInflater.from(context).inflate(
            R.layout.dialog_group_path, root as ViewGroup, false
        )
        val closeButton = bottomSheetView.findViewById<View>(R.id.close_btn)

        val groupElementsEmpty = itemPath.second.isEmpty()
        val pathView = bottomSheetView.findViewById<TextView>(R.id.path)
        val main = SpannableString(itemPath.first)
        val secondary = SpannableString(itemPath.second)
        if (groupElementsEmpty) {
            main.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, com.elberex.learning_programs.R.color.secondary)),
                0,
                itemPath.first.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            pathView.append(main)
        } else {
            // Dim the '/' separators of the group path
            itemPath.first.forEachIndexed { ind, c ->
                if (c == '/') {
                    // Each span covers exactly the one slash character, from ind to ind + 1.
                    main.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(context, com.elberex.learning_programs.R.color.blackTransparent50)
                        ),
                        ind,
                        ind + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            secondary.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, com.elberex.learning_programs.R.color.secondary)),
                0,
                itemPath.second.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            pathView.append(main)
            pathView.append(secondary)
        }

        dialog.setContentView(bottomSheetView)

        // The parent exists only after setContentView, and the bottom sheet behavior is attached
        // to that container.
        val parent = bottomSheetView.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)

        dialog.setOnShowListener {
            // The peek height is set once the dialog is showing and the view has a measured
            // height, so the collapsed sheet shows all of its content.
            bottomSheetBehavior.peekHeight = bottomSheetView.height
        }
        closeButton?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        // Width is set after show(). Tablets get a fixed dimension width at full height, and
        // phones keep the default width.
        if (isTablet) {
            dialog.window?.setLayout(
                dialog.context.resources.getDimension(com.elberex.core.R.dimen.tablet_small_dialog_width).toInt(),
                MATCH_PARENT
            )
        }
    }

    fun setFilterActive() {
        isFilterActive = true
        invalidateFilterState()
    }

    fun setFilterNormal() {
        isFilterActive = false
        invalidateFilterState()
    }

    /**
     * Looks up the dot inside the filter action view on each call; before prepareMenu the menu is
     * null and nothing changes.
     */
    private fun invalidateFilterState() {
        val indicator = menu?.findItem(R.id.filter)?.actionView?.findViewById<View>(R.id.is_new)
        if (isFilterActive) indicator?.visibility = VISIBLE else indicator?.visibility = GONE
    }
    override fun isSwipeEnabled(): Boolean = true
}
