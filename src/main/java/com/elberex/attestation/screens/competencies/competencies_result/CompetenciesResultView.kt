/*
 * Presents a competency-test result screen as a passive view: the presenter pushes data and
 * visibility changes through the public setters and show/hide pairs, and clicks and menu taps go
 * back to the presenter. bindView sets up three lists (best, worst and all competencies) the same
 * way. Each gets its own adapter and an observer tied to that section's layout. The root stays
 * invisible until the presenter calls showContent. The favorite menu item is captured in
 * prepareMenu and later re-iconed by presenter callbacks, so favorite state only shows once the
 * menu exists.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.attestation.R
import com.elberex.attestation.screens.common.competency.CompetencyDetailsAdapter
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.attestation.views.HideOnEmptyDataObserver
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.tint
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController

class CompetenciesResultView : AndroidView<CompetenciesResultPresenter>() {

    /**
     * Both services are fetched from the application assembly when the view is constructed, before
     * any layout is bound.
     */
    private val toolbarController = BaseApp.application.assembly.getInstance<ToolbarController>()
    private val hapticsService: HapticsService =
        BaseApp.application.assembly.getInstance()

    /**
     * Each lookup runs once, on first access, against root, and the found view is cached for the
     * life of this object.
     */
    private val bestTitle: TextView by lazy { root.findViewById(R.id.best_title) }
    private val bestList: RecyclerView by lazy { root.findViewById(R.id.best_list) }
    private val bestLayout: View by lazy { root.findViewById(R.id.best_layout) }
    private val worstTitle: TextView by lazy { root.findViewById(R.id.worst_title) }
    private val worstList: RecyclerView by lazy { root.findViewById(R.id.worst_list) }
    private val worstLayout: View by lazy { root.findViewById(R.id.worst_layout) }
    private val allCompetenciesTitle: TextView by lazy { root.findViewById(R.id.all_competencies_title) }
    private val allCompetenciesList: RecyclerView by lazy { root.findViewById(R.id.all_competencies_list) }
    private val allCompetenciesLayout: View by lazy { root.findViewById(R.id.all_competencies_layout) }
    private val buttonAgain: ElberexButton by lazy { root.findViewById(R.id.button_again) }
    private val buttonDetails: ElberexButton by lazy { root.findViewById(R.id.button_details) }
    private val buttonRefresh: ImageView by lazy { root.findViewById(R.id.refresh) }
    private val description: TextView by lazy { root.findViewById(R.id.description) }
    private val result: TextView by lazy { root.findViewById(R.id.result) }
    private val competencyList: View by lazy { root.findViewById(R.id.competency_list) }
    private val attempts: TextView by lazy { root.findViewById(R.id.attempts) }
    private val refreshLayout: View by lazy { root.findViewById(R.id.refresh_layout) }
    private val userInfo: TextView by lazy { root.findViewById(R.id.user_info) }
    private val buttonSeeAll: TextView by lazy { root.findViewById(R.id.button_see_all) }

    /**
     * Stays null until prepareMenu finds the item. While it is null, setIsFavoriteActive and
     * setIsFavoriteInactive change no icon.
     */
    private var favoriteMenuItem: MenuItem? = null

    /**
     * Assigned only in bindView. Calling setBestCompetencies, setWorstCompetencies or
     * setAllCompetencies earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var bestAdapter: CompetencyDetailsAdapter
    private lateinit var worstAdapter: CompetencyDetailsAdapter
    private lateinit var allCompetenciesAdapter: CompetencyDetailsAdapter

    override fun getLayoutId(): Int = R.layout.screen_competency_result

    override fun bindView(view: View) {
        bestList.addItemDecoration(StubLineDecorator(bestList.context))
        // The lambda calls the same presenter method as tapping bestTitle, so both entry points
        // lead to one action.
        bestAdapter = CompetencyDetailsAdapter(presenter) {
            presenter.onSeeBestCompetenciesClick()
        }
        bestList.isNestedScrollingEnabled = false
        bestList.adapter = bestAdapter
        // The observer is registered after the adapter is attached and is given the section
        // layout. Later setItems calls on this adapter therefore reach the observer for
        // bestLayout.
        bestList.adapter?.registerAdapterDataObserver(
            HideOnEmptyDataObserver(
                bestAdapter,
                bestLayout
            )
        )

        // Same setup as the best list, wired to the worst section's views and presenter call.
        worstList.addItemDecoration(StubLineDecorator(worstList.context))
        worstAdapter = CompetencyDetailsAdapter(presenter) {
            presenter.onSeeWorstCompetenciesClick()
        }
        worstList.isNestedScrollingEnabled = false
        worstList.adapter = worstAdapter
        worstList.adapter?.registerAdapterDataObserver(
            HideOnEmptyDataObserver(
                worstAdapter,
                worstLayout
            )
        )

        // Same setup again for the full list. Its lambda shares onSeeAllCompetenciesClick with the
        // title and buttonSeeAll.
        allCompetenciesList.addItemDecoration(StubLineDecorator(allCompetenciesList.context))
        allCompetenciesAdapter = CompetencyDetailsAdapter(presenter) {
            presenter.onSeeAllCompetenciesClick()
        }
        allCompetenciesList.isNestedScrollingEnabled = false
        allCompetenciesList.adapter = allCompetenciesAdapter
        allCompetenciesList.adapter?.registerAdapterDataObserver(
            HideOnEmptyDataObserver(
                allCompetenciesAdapter,
                allCompetenciesLayout
            )
        )

        buttonAgain.setOnClickListener {
            presenter.onAgainClick()
        }

        buttonDetails.setOnClickListener {
            presenter.onDetailAnswersClick()
        }

        buttonRefresh.setOnClickListener {
            presenter.onRefreshStatisticClick()
        }

        bestTitle.setOnClickListener { presenter.onSeeBestCompetenciesClick() }
        worstTitle.setOnClickListener { presenter.onSeeWorstCompetenciesClick() }
        allCompetenciesTitle.setOnClickListener { presenter.onSeeAllCompetenciesClick() }
        buttonSeeAll.setOnClickListener { presenter.onSeeAllCompetenciesClick() }

        // The whole screen starts invisible so half-filled content is not shown. Only showContent
        // makes root visible again.
        view.visibility = View.INVISIBLE
    }

    override fun showed() {
        super.showed()
        // Runs after the base showed, so the close icon is what remains on the toolbar.
        toolbarController.setBackIconToClose()
    }

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        toolbarController.setActionBar(actionBar)
    }

    fun setAttempts(amount: Int) {
        // amount is passed twice: once to choose the plural form and once as the format argument.
        // For example, 1 picks the singular form and fills in "1".
        attempts.text = quantityString(
            context,
            R.plurals.common_d_attempts_left_text,
            amount,
            amount
        )
    }

    fun setBestCompetencies(best: List<CompetencyResultItem>) {
        bestAdapter.setItems(best)
    }

    fun setWorstCompetencies(worst: List<CompetencyResultItem>) {
        worstAdapter.setItems(worst)
    }

    fun setAllCompetencies(all: List<CompetencyResultItem>) {
        allCompetenciesAdapter.setItems(all)
    }

    fun hideAgain() {
        buttonAgain.visibility = View.GONE
    }

    fun showAgain() {
        buttonAgain.visibility = View.VISIBLE
    }

    fun hideDetails() {
        buttonDetails.visibility = View.GONE
    }

    fun showDetails() {
        buttonDetails.visibility = View.VISIBLE
    }

    fun hideDescriptionText() {
        description.visibility = View.GONE
    }

    fun showDescriptionText(text: String) {
        description.toMarkDown(text)
        description.visibility = View.VISIBLE
    }

    /**
     * A percent result also reveals competencyList, while setPointResult leaves it untouched.
     * hidePassedText hides both views again.
     */
    fun setPercentResult(percent: Int) {
        result.text = string(context, R.string.tests_your_result_n_text, percent)
        result.visibility = View.VISIBLE
        competencyList.visibility = View.VISIBLE
    }

    fun setPointResult(scores: Int) {
        result.text = quantityString(
            context,
            R.plurals.common_point_number_text,
            scores,
            scores
        )
        result.visibility = View.VISIBLE
    }

    fun hidePassedText() {
        result.visibility = View.GONE
        competencyList.visibility = View.GONE
    }

    fun showSendStatistic() {
        refreshLayout.visibility = View.VISIBLE
    }

    fun hideSendStatistic() {
        refreshLayout.visibility = View.GONE
    }

    fun setUserInfo(id: Int, time: String) {
        // Gives, for example, id 42 and time "10:15" as "#42  10:15", with two spaces between the
        // parts.
        userInfo.text = String.format("#%d  %s", id, time)
    }

    fun showContent() {
        root.visibility = View.VISIBLE
    }

    /**
     * Holds the last title passed to setTitle, so getTitle returns that value rather than asking
     * the base class.
     */
    private var titleString: String? = null

    override fun getTitle(): String? = titleString

    override fun getMenuResourceId(): Int = R.menu.menu_favorite

    /**
     * The item is looked up again on every menu preparation. The presenter is then asked to
     * reapply favorite state, because a freshly prepared item has no state of its own.
     */
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        favoriteMenuItem = menu?.findItem(R.id.favorite)
        presenter.onMenuOptionsUpdate()
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // The haptic pulse fires before the presenter handles the tap. super is still called for
        // every item, the favorite one included.
        if (menuItem?.itemId == R.id.favorite) {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun setTitle(title: String?) {
        titleString = title
        super.setTitle(title)
    }

    /**
     * Replaces the plural "attempts left" text written by setAttempts with a fixed message.
     */
    fun showNoAttempts() {
        attempts.text = string(context, R.string.common_no_attempts_left_text)
    }

    /**
     * The notice is anchored to root and uses the long display length.
     */
    fun showNoNetworkToast() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Constructing the snack bar with root is the whole call; no reference to it is kept.
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * The active state swaps in a tinted bookmark icon directly on the captured item and does not
     * invalidate the menu.
     */
    fun setIsFavoriteActive() {
        favoriteMenuItem?.icon = this.tint(
            R.drawable.ic_bookmark_active,
            R.color.favoriteActive
        )
    }

    /**
     * The inactive state resets the plain icon and then invalidates the options menu, unlike
     * setIsFavoriteActive.
     */
    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }

    /**
     * Only toggles buttonSeeAll. The allCompetenciesTitle click handler stays active either way.
     */
    fun showSeeAll() {
        buttonSeeAll.visibility = View.VISIBLE
    }

    fun hideSeeAll() {
        buttonSeeAll.visibility = View.GONE
    }
}
