/*
 * Shows the details of one competency test and passes the user's taps to the presenter. When the
 * view is bound it hides the level, details and download controls, and the start button then calls
 * the presenter. The presenter fills the screen through the setters, and every number goes through
 * a plural resource. Each widget is looked up lazily from root the first time it is used, so none
 * may be touched before the layout exists. The favorite menu item is stored in prepareMenu and
 * used by the two icon setters, which do nothing until that happens.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.ElberexProgressButtonView

class CompetenciesDetailsView : BaseDetailsView<CompetenciesDetailsPresenter>() {

	private val levelName by lazy { root.findViewById<TextView>(R.id.level_name) }
	private val buttonDetails by lazy { root.findViewById<ElberexButton>(R.id.button_details) }
	private val downloadContent by lazy { root.findViewById<ElberexProgressButtonView>(R.id.download_content) }
	private val buttonStart by lazy { root.findViewById<ElberexButton>(R.id.button_start) }
	private val titleView by lazy { root.findViewById<TextView>(R.id.title) }
	private val descriptionLayout by lazy { root.findViewById<View>(R.id.description_layout) }
	private val descriptionTest by lazy { root.findViewById<TextView>(R.id.description_test) }
	private val questionCountView by lazy { root.findViewById<TextView>(R.id.question_count) }
	private val time by lazy { root.findViewById<TextView>(R.id.time) }
	private val turnCount by lazy { root.findViewById<TextView>(R.id.turn_count) }
	/**
	 * Stays null until prepareMenu runs, and it is also null when the menu has no favorite item.
	 */
	private var favoriteMenuItem: MenuItem? = null

	@Suppress("ProtectedInFinal", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
	private val hapticsService: HapticsService = BaseApp
		.getApplication()
		.assembly
		.getInstance(HapticsService::class.java)

	/**
	 * The shared layout contains level, details and download controls that this screen never
	 * shows, so they are hidden here.
	 */
	override fun bindView(view: View) {
		levelName.visibility = View.GONE
		buttonDetails.visibility = View.GONE
		downloadContent.visibility = View.GONE

		buttonStart.setOnClickListener {
			presenter.onStartClick()
		}
	}

	override fun getPlaceHolderLayoutId() = R.layout.screen_details_placeholder
	override fun getLayoutId() = R.layout.screen_attestation_test_details
	override fun getTitle() = context.getString(R.string.tests_competencies_competencies_test_title_text)
	override fun getMenuResourceId() = R.menu.menu_favorite

	override fun prepareMenu(menu: Menu?) {
		super.prepareMenu(menu)
		favoriteMenuItem = menu?.findItem(R.id.favorite)
	}

	/**
	 * A favorite tap first triggers haptic feedback and then notifies the presenter. The base
	 * handler still runs for every item, and its result decides whether the selection counts as
	 * handled.
	 */
	override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
		when (menuItem?.itemId) {
			R.id.favorite -> {
				hapticsService.trigger(root)
				presenter.onFavoriteClick()
			}
		}
		return super.onMenuItemSelected(menuItem)
	}

	fun setName(name: String) {
		titleView.text = name
	}

	/**
	 * INVISIBLE is used instead of GONE, so the description still takes up its space and the
	 * layout below it does not move.
	 */
	fun hideDescription() {
		descriptionLayout.visibility = View.INVISIBLE
	}

	fun showDescription(description: String) {
		descriptionLayout.visibility = View.VISIBLE
		descriptionTest.toMarkDown(description)
	}

	fun setQuestionCount(questionCount: Int) {
		// The count both selects the plural form and fills the placeholder. For example, in
		// English 1 selects the singular form and 5 selects the plural form.
		questionCountView.text = context.resources.getQuantityString(R.plurals.tests_details_question_count, questionCount, questionCount)
	}

	fun setTimeLimit(timeLimit: Int) {
		time.text = context.resources.getQuantityString(R.plurals.tests_details_time_limit_minutes, timeLimit, timeLimit)
	}

	fun setAttemptsCount(currentTurn: Int, turnsCount: Int) {
		// The plural form is chosen by turnsCount, not currentTurn, and both values are passed as
		// format arguments. For example, currentTurn 2 and turnsCount 3 pick the form for 3.
		turnCount.text = context.resources.getQuantityString(R.plurals.common_attempt_number_fraction_text, turnsCount, currentTurn, turnsCount)
	}

	fun showStartButton() {
		buttonStart.visibility = View.VISIBLE
	}

	fun hideStartButton() {
		buttonStart.visibility = View.GONE
	}

	fun showFavoriteAddedMessage() {
		FavoriteAddedSnackBar(root)
	}

	fun showFavoriteRemovedMessage() {
		FavoriteRemovedSnackBar(root)
	}

	/**
	 * Sets a tinted active icon. Unlike setIsFavoriteInactive, it does not call
	 * invalidateOptionsMenu.
	 */
	fun setIsFavoriteActive() {
		favoriteMenuItem?.let {
			it.icon = tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
		}
	}

	/**
	 * invalidateOptionsMenu runs even when favoriteMenuItem is still null.
	 */
	fun setIsFavoriteInactive() {
		favoriteMenuItem?.let {
			it.setIcon(R.drawable.ic_bookmark)
		}
		invalidateOptionsMenu()
	}
}
