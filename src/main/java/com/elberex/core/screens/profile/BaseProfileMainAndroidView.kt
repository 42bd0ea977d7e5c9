/*
 * Builds the profile main screen: a two-page ViewPager with custom tabs, a header block that shows
 * rating, materials or empty values, and a set of dialogs and notifications. bindView must run
 * before any other method, because it inflates both pages, picks the second page's layout and
 * adapter by moduleKey, and caches the header views that the show and hide methods write to. The
 * presenter pushes data in through showProgress, showProfileData and the rating or materials
 * methods. Clicks go back to it through onWidgetClick, refresh and onPhoneDialogClick. The page
 * listener keeps selectedPosition, which decides the placeholder showPlaceholder reveals, and
 * alertDialog stops the validation dialogs from stacking.
 */
package com.elberex.core.screens.profile

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.modeCenter
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.profile.dataMain.ProfileMainDataAdapter
import com.elberex.core.screens.profile.dataMyTeam.ProfileMyTeamDataAdapter
import com.elberex.core.screens.profile.progress.ProfileProgressAdapter
import com.elberex.core.screens.rewards_cmn.RewardDetailsAlert
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * VIEW and PRESENTER refer to each other's type parameters, so a subclass and its presenter must
 * be declared as a matching pair.
 */
abstract class BaseProfileMainAndroidView<
        ROUTER : RouterWrapper,
        INTERACTOR:BaseProfileMainInteractor,
        ARGUMENTS: ProfileMainArguments,
        VIEW : BaseProfileMainAndroidView<ROUTER, INTERACTOR, ARGUMENTS, VIEW, PRESENTER>,
        PRESENTER: BaseProfileMainPresenter<ROUTER, INTERACTOR, ARGUMENTS,PRESENTER, VIEW>> constructor(
    private val moduleKey: String,
    private val networkDialogWrapper: NetworkDialogWrapper,
    protected val deepLinkHandler: DeepLinkHandler,
    protected val timeHandler: ElberexTimeHandler,
    private val profileKeys: ProfileKeys,
    @IsTablet
    protected val isTablet: Boolean,
    private val configurationManager: ConfigurationManager
) : AndroidView<PRESENTER>() {

    /**
     * Created on first access, so the presenter is read when the adapter is first used in
     * bindView, not when the view is constructed.
     */
    protected val profileProgressAdapter by lazy {
        ProfileProgressAdapter(presenter, isTablet)
    }

    private val profileMyTeamDataAdapter by lazy {
        // minSectionCount is read from the configuration once, when this adapter is first
        // accessed; later configuration changes do not reach it.
        ProfileMyTeamDataAdapter(presenter, profileKeys, configurationManager.configuration.minSectionCount)
    }

    private val profileMainDataAdapter by lazy {
        ProfileMainDataAdapter(presenter)
    }

    protected val refreshLayout: SwipyRefreshLayout by bind(R.id.swipe_layout)

    /**
     * Custom tab views in pager order, with index 0 for progress and 1 for data; changeIsNew
     * indexes into this list.
     */
    private val tabs = ArrayList<View>()
    private val progressLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    private val tabsView: TabLayout by bind(R.id.tabs)
    private val profileTabs: TabLayout by bind(R.id.profile_tabs)
    private val profilePagerView: ViewPager by bind(R.id.profile_pager)
    private val profileRoot: CoordinatorLayout by bind(R.id.profile_root)

    /**
     * Assigned in bindView only when moduleKey is one of the two known keys, so moduleKey must be
     * one of them before bindView reads it.
     */
    private lateinit var profileData: View
    private lateinit var profilePager: ProfilePager
    private lateinit var inRaing: View
    private lateinit var ratingPoints: View
    private lateinit var userPlace: TextView
    private lateinit var userPlaceText: TextView
    private lateinit var userPoints: TextView
    private lateinit var userPointsText: TextView
    private lateinit var progressPlaceHolder: View
    private lateinit var dataPlaceHolder: View
    /**
     * Starts on the first page and changes only through onPageSelected.
     */
    private var selectedPosition = 0
    private var qualityChooseDialog: Dialog? = null
    /**
     * Holds the most recent validation dialog so that isDialogShowing can refuse to open a second
     * one over it.
     */
    private var alertDialog: AlertDialog? = null
    protected var menuMessagesDrawable: Drawable? = null

    override fun getLayoutId() = R.layout.screen_profile_main

    override fun bindView(view: View) {
        val inflater = LayoutInflater.from(container.context)
        val profileProgress = inflater.inflate(R.layout.profile_progress, container, false)

        // The team module reuses the progress layout for its second page, which is why its list is
        // looked up by profile_progress_list further down.
        if(moduleKey == "MODULE_KEY_MY_TEAM"){
            profileData = inflater.inflate(R.layout.profile_progress, container, false)
        }
        if(moduleKey == "MODULE_KEY_PROFILE"){
            profileData = inflater.inflate(R.layout.profile_data, container, false)
        }
        val pagerAdapterList: Array<View> = arrayOf(
            profileProgress,
            profileData
        )
        // The array order sets the page order. setupWithViewPager then creates one tab per page,
        // so getTabAt(0) and getTabAt(1) only exist after this call.
        profilePager = ProfilePager(pagerAdapterList)
        profilePagerView.adapter = profilePager
        profileTabs.setupWithViewPager(profilePagerView)

        // Pull-to-refresh is allowed only when the subclass enables it and the app bar is fully
        // expanded; a bar collapsed by 40 px reports offset -40, which disables refresh.
        view.findViewById<AppBarLayout>(R.id.user_app_bar).addOnOffsetChangedListener { _, offset ->
            refreshLayout.isEnabled = isSwipeEnabled() && offset == 0
        }

        refreshLayout.setColorSchemeResources(R.color.refresh_color)
        refreshLayout.setOnRefreshListener {
            presenter.refresh()
        }
        profileTabs.modeCenter()
        // Custom tab views are attached after setupWithViewPager has built the tabs; if done
        // earlier, getTabAt would return null and the safe call would skip it silently.
        tabs.add(
            0,
            LayoutInflater.from(root.context)
                .inflate(R.layout.tab_custom_view_main_screen, profileTabs, false)
                .also {
                    it.findViewById<AppCompatTextView>(R.id.tab_title).text =
                        context.resources.getText(R.string.profile_progress_text)
                }
        )
        profileTabs.getTabAt(0)?.setCustomView(tabs[0])
        tabs.add(
            1,
            LayoutInflater.from(root.context)
                .inflate(R.layout.tab_custom_view_main_screen, profileTabs, false)
                .also {
                    it.findViewById<AppCompatTextView>(R.id.tab_title).text =
                        context.resources.getText(R.string.profile_data_tab)
                }
        )
        profileTabs.getTabAt(1)?.setCustomView(tabs[1])

        profilePagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                selectedPosition = position
                // While the content is hidden, switching pages runs showPlaceholder again so the
                // visible placeholder matches the new page.
                if (profileRoot.visibility == View.GONE) {
                    showPlaceholder()
                }
            }
        })

        // The progress list uses the shared lazy layout manager and adapter. Its item animator is
        // cleared, so full refreshes from showProgress are drawn without animation.
        pagerAdapterList[0].findViewById<RecyclerView>(R.id.profile_progress_list).apply {
            itemAnimator = null
            layoutManager = progressLayoutManager
            adapter = profileProgressAdapter
        }
        if(moduleKey == "MODULE_KEY_MY_TEAM"){
            profileData.findViewById<RecyclerView>(R.id.profile_progress_list).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = profileMyTeamDataAdapter
            }
        }
        if(moduleKey == "MODULE_KEY_PROFILE"){
            profileData.findViewById<RecyclerView>(R.id.profile_data_list).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = profileMainDataAdapter
            }
        }

        // The avatar shows the default drawable when its image cannot be displayed.
        root.findViewById<ElberexImageView>(R.id.user_avatar).setErrorDesc(
            ErrorDesc(
                placeholderResource = R.drawable.ic_avatar
            )
        )
        userPlace = root.findViewById(R.id.user_place)
        userPlaceText = root.findViewById(R.id.user_place_text)
        userPoints = root.findViewById(R.id.user_points)
        userPointsText = root.findViewById(R.id.user_points_text)
        inRaing = root.findViewById(R.id.in_rating)
        ratingPoints = root.findViewById(R.id.rating_points)
        progressPlaceHolder=root.findViewById(R.id.progress_placeholder)
        dataPlaceHolder = root.findViewById(R.id.data_placeholder)
    }

    /**
     * Hides the whole profile content and shows one placeholder: position 0 shows the progress
     * placeholder, and any other position shows the data placeholder.
     */
    open fun showPlaceholder() {
        profileRoot.visibility = View.GONE
        if (selectedPosition == 0){
            progressPlaceHolder.visibility = View.VISIBLE
            dataPlaceHolder.visibility = View.GONE
        }
        else{
            progressPlaceHolder.visibility = View.GONE
            dataPlaceHolder.visibility = View.VISIBLE}
    }

    /**
     * The fade runs only when the content was hidden, so an already visible root is not animated
     * again.
     */
    open fun hidePlaceholder() {
        if (profileRoot.visibility == View.GONE) {
            fadeIn(profileRoot)
        }
        progressPlaceHolder.visibility = View.GONE
        dataPlaceHolder.visibility = View.GONE
    }

    fun showCurrentPage(tabId: Int) {
        profilePagerView.currentItem = tabId
    }

    /**
     * Place fills a formatted string, and points choose the plural form, so points = 1 selects the
     * singular form. The place block opens the rating with no review id, while the points block
     * passes reviewId.
     */
    fun showRating(reviewId: Int, place: Int, points: Int) {
        userPlace.text = activity.string(R.string.common_rating_place_text, place)
            userPlaceText.text = context.string(R.string.common_rating_in_rating_text)
        userPoints.text = points.toString()
        userPointsText.text = context.quantityString(
            R.plurals.common_point_without_number_text,
            points,
            points
        )
        inRaing.setOnClickListener {
            presenter.onWidgetClick("rating", null, null)
        }
        ratingPoints.setOnClickListener {
            presenter.onWidgetClick("rating", reviewId, null)
        }
        inRaing.visibility = View.VISIBLE
        ratingPoints.visibility = View.VISIBLE
    }

    /**
     * A percent of 75 shows as "75%". Click listeners are set only for the owner's profile;
     * otherwise any listeners from an earlier call are left as they were.
     */
    fun showMaterials(percent: Int, countMaterials: Int, isOwnerProfile: Boolean = false) {
        userPlace.text = String.format("%d%%", percent)
            userPlaceText.text = context.string(R.string.dashboard_completed_text)
        userPoints.text = countMaterials.toString()
        userPointsText.text = context.quantityString(
            R.plurals.common_materials_plural_text,
            countMaterials,
            countMaterials
        )
        if (isOwnerProfile) {
            inRaing.setOnClickListener {
                presenter.onWidgetClick("results", null, null)
            }
            ratingPoints.setOnClickListener {
                presenter.onWidgetClick("results", null, null)
            }
        }
        inRaing.visibility = View.VISIBLE
        ratingPoints.visibility = View.VISIBLE
    }

    /**
     * Dashes replace the values and both click listeners are removed, so the empty header does not
     * react to taps.
     */
    fun showEmptyRating() {
        userPlace.text = "-"
        userPlaceText.text = ""
        userPoints.text = "-"
        userPointsText.text = ""
        inRaing.setOnClickListener(null)
        ratingPoints.setOnClickListener(null)
        inRaing.visibility = View.VISIBLE
        ratingPoints.visibility = View.VISIBLE
    }

    fun hideRating() {
        inRaing.visibility = View.GONE
        ratingPoints.visibility = View.GONE
    }

    /**
     * Routes widgets to the adapter that bindView attached for this module; for any other key the
     * data is dropped.
     */
    fun showProfileData(data: List<Widget>){
        if(moduleKey=="MODULE_KEY_MY_TEAM"){
            profileMyTeamDataAdapter.items = data
        }
        if(moduleKey=="MODULE_KEY_PROFILE"){
            profileMainDataAdapter.items = data
        }
    }

    /**
     * listener runs only from the network dialog's button callback, not when the dialog is
     * dismissed some other way.
     */
    fun downloadDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.profile_dialog_network_limited_message

        ) { _: DialogInterface, _: Int ->
            listener()
        }
    }

    /**
     * Returns false when no validation dialog has been created yet.
     */
    private fun isDialogShowing(): Boolean {
        return alertDialog?.isShowing ?: false
    }

    fun showToastErrorOffline() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * All three validation dialogs share alertDialog, so a call made while one of them is still
     * visible is ignored.
     */
    fun showEmptyEmailDialog() {
        if (!isDialogShowing()) {
            alertDialog = MaterialAlertDialogBuilder(context)
                .setTitle(R.string.profile_dialog_validate_title)
                .setMessage(R.string.profile_dialog_change_email_body)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    fun showEmptyPhoneDialog() {
        if (!isDialogShowing()) {
            alertDialog = MaterialAlertDialogBuilder(context)
                .setTitle(R.string.profile_dialog_validate_title)
                .setMessage(R.string.profile_dialog_change_phone_body)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    fun showDialogChangeInfo() {
        if (!isDialogShowing()) {
            alertDialog = MaterialAlertDialogBuilder(context)
                .setTitle(R.string.profile_dialog_validate_title)
                .setMessage(R.string.profile_dialog_change_info_body)
                .setPositiveButton(android.R.string.ok, null)
                .show()

        }
    }

    /**
     * The throwable is not inspected; every error shows the same connection message as
     * showToastErrorOffline.
     */
    fun showError(error: Throwable) {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Replaces the adapter's items in place with the widgets sorted by ascending order, so orders
     * 3, 1, 2 become 1, 2, 3. The sort is stable for equal values, and then the whole list is
     * redrawn.
     */
    fun showProgress(list: List<Widget>) {
        profileProgressAdapter.items.clear()
        profileProgressAdapter.items.addAll(list.sortedBy { it.order }.toTypedArray())

        profileProgressAdapter.notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        profileProgressAdapter.notifyDataSetChanged()
    }

    /**
     * The last name goes first: firstName "A" and lastName "B" display as "B A".
     */
    fun setUserName(firstName: String, lastName: String) {
        root.findViewById<TextView>(R.id.user_name).text =
            String.format("%s %s", lastName, firstName)
    }

    fun setUserAvatar(avatar: ApiFile) {
        root.findViewById<ElberexImageView>(R.id.user_avatar).setImage(Image(avatar))
    }

    open fun showRewardDetails(reward: Reward) {
        RewardDetailsAlert(context, timeHandler, deepLinkHandler = deepLinkHandler).show(reward)
    }

    /**
     * This dialog is not stored in alertDialog, so it is not guarded against stacking. The call
     * button hides the keyboard and then hands the number to the presenter.
     */
    fun showPhoneDialog(phone: String) {
        MaterialAlertDialogBuilder(context)
            .setMessage(phone)
            .setPositiveButton(R.string.common_call_button) { _, _ ->
                hideKeyboard()
                presenter.onPhoneDialogClick(phone)
            }
            .setNegativeButton(R.string.common_cancel_btn, null)
            .show()
    }

    /**
     * Subclasses return true to enable pull-to-refresh; with false, the app bar listener keeps
     * refresh off at every offset.
     */
    open fun isSwipeEnabled() = false

    /**
     * Same effect as showCurrentPage; changing the page fires onPageSelected, which updates
     * selectedPosition.
     */
    fun showTab(value: Int) {
        profilePagerView.currentItem = value
    }

    /**
     * A position past the last tab is ignored. A zero count uses INVISIBLE rather than GONE, so
     * the tab keeps its size.
     */
    fun changeIsNew(position: Int, isNewCount : Int) {
        if(position < tabs.size) {
            tabs[position].findViewById<AppCompatImageView>(R.id.tab_is_new).visibility =
                 if (isNewCount > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Stops the spinner that the swipe started once the presenter has finished refreshing.
     */
    fun hideRefreshing() {
        refreshLayout.isRefreshing = false
    }

    /**
     * These positions match the page order built in bindView.
     */
    companion object {
        const val profileProgressTabPosition = 0
        const val profileDataTabPosition = 1
    }
}
