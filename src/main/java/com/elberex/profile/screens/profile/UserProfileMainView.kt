/*
 * Shows the profile main screen on top of the shared profile base view. It forwards taps to the
 * presenter and lets the presenter decide what is shown. bindView must run first, because it fills
 * the lateinit view fields that every show and hide method reads, and it wires up the sync icon.
 * The messages menu item gets its badge through menuMessagesDrawable: setNewMessagesCount renders
 * the drawable and prepareMenu applies it.
 */
package com.elberex.profile.screens.profile

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.TextView

import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.getModuleTitle
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ProfileKeys
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.profile.BaseProfileMainAndroidView
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.ViewUtils
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.R

import javax.inject.Inject

class UserProfileMainView @Inject constructor(
    networkDialogWrapper: NetworkDialogWrapper,
    deepLinkHandler: DeepLinkHandler,
    timeHandler: ElberexTimeHandler,
    profileKeys: ProfileKeys,
    @IsTablet isTablet: Boolean,
    configurationManager: ConfigurationManager
) : BaseProfileMainAndroidView<ProfileAndroidRouter, ProfileMainInteractor, ProfileMainArguments, UserProfileMainView, ProfileMainPresenter>(
    "MODULE_KEY_PROFILE",
    networkDialogWrapper,
    deepLinkHandler,
    timeHandler,
    profileKeys,
    isTablet,
    configurationManager
) {
    /**
     * Resolved from the app's assembly when the view is constructed, not injected; trigger passes
     * the root view to it.
     */
    private val hapticsService: HapticsService =
        BaseApp.application.assembly.getInstance(HapticsService::class.java)
    /**
     * Shared by the network-error and empty-widgets messages, so whichever show call comes last
     * decides the text.
     */
    private lateinit var hint: TextView
    private lateinit var profileView: View
    private lateinit var syncErrorView: View

    override fun bindView(view: View) {
        super.bindView(view)
        profileView = view.findViewById(R.id.profile_root)
        hint = view.findViewById(R.id.hint)
        syncErrorView = view.findViewById(R.id.sync_error)
        // Each tap asks the presenter to sync and spins the icon one full turn around its center
        // over 1500 ms; the spin is not tied to when the sync actually ends.
        view.findViewById<View>(R.id.sync_image).setOnClickListener { v ->
            presenter.onSyncClick()
            // Spin the sync icon once around its center
            val rotate = RotateAnimation(
                0f, 360f, v.width / 2f, v.height / 2f
            ).apply {
                duration = 1500
            }
            v.startAnimation(rotate)
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_profile

    override fun getMenuResourceId() = R.menu.menu_profile

    override fun prepareMenu(menu: Menu) {
        val messages = menu.findItem(R.id.messages)
        // Visibility is read from the presenter again on every menu preparation; if the item is
        // missing, the safe calls skip it.
        messages?.isVisible = presenter.isMessagesAvailable()
        // The badge icon is set only after setNewMessagesCount has produced a drawable; until then
        // the item keeps its icon from the menu resource.
        menuMessagesDrawable?.let {
            messages?.icon = it
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.messages) {
            presenter.onMessagesClick()
        }
        // The super call runs for every item, messages included, so base handling still applies
        // after the presenter is notified.
        return super.onMenuItemSelected(menuItem)
    }

    override fun isSwipeEnabled(): Boolean = true

    /**
     * A null module title becomes an empty string.
     */
    override fun getTitle(): String = getModuleTitle().orEmpty()

    fun setNewMessagesCount(cartCount: Int) {
        // The badge layout is inflated without a parent and flattened into an image, because a
        // menu icon takes a drawable, not a view.
        val view = View.inflate(context, R.layout.item_messages_badge, null)
        view.findViewById<CounterBadge>(R.id.messages_count).setCount(cartCount)
        menuMessagesDrawable =
            ViewUtils.convertLayoutToImage(
                context,
                view
            )
        // Requests a menu rebuild so that prepareMenu can put the new drawable on the messages
        // item.
        invalidateOptionsMenu()
    }

    fun hideSyncError() {
        syncErrorView.visibility = View.GONE
    }

    fun showSyncError() {
        syncErrorView.visibility = View.VISIBLE
    }

    fun hideErrorMessage() {
        hint.visibility = View.GONE
    }

    fun showNetworkErrorMessage() {
        hint.apply {
            visibility = View.VISIBLE
            text = context.string(R.string.dashboard_no_internet_error_text)
        }
    }

    fun showWidgetsEmptyMessage() {
        hint.apply {
            visibility = View.VISIBLE
            text = context.string(R.string.dashboard_no_widgets_error_text)
        }
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showRemovedFromFavoriteToast() {
        Notifier.notify(root, R.string.common_removed_from_favorites_alert, Notifier.Length.LONG)
    }

    fun trigger() {
        hapticsService.trigger(root)
    }

    fun showUnavailableReward() {
        Notifier.notify(root, R.string.common_badge_unavailable_error, Notifier.Length.LONG)
    }
}
