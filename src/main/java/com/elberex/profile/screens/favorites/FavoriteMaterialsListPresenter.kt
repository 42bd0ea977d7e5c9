/*
 * Shows the user's favorite materials as a list that can be refreshed, filtered by material type,
 * sorted, searched and pruned, and opens the matching screen when an entry is tapped. onRefresh
 * loads the favorites into component on an IO thread. updateFilters then rebuilds the type
 * filters, and applyFilter, applySort and applySearchQuery narrow the full list into
 * filteredComponent and push it to the view. materialTypes and chooses are parallel arrays shared
 * by the filter dialog, updateFilters and applyFilter, so they must always be replaced together.
 * Taps are routed by the material's type string to a router method, using the module id looked up
 * by a configuration key.
 */
package com.elberex.profile.screens.favorites

import android.content.DialogInterface
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.FilterItem
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteMaterialsListPresenter @Inject constructor() : ListPresenter<ProfileAndroidRouter, FavoriteMaterialsListView, FavoriteMaterialsListInteractor, ScreenArguments>(), CoroutineScope, DialogInterface.OnMultiChoiceClickListener {
	/**
	 * Coroutines started with launch run on the main dispatcher under one Job shared by the whole
	 * presenter.
	 */
	override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()
	/**
	 * Starts at 0, the same value as SORT_DEFAULT, so no reordering happens until the user picks a
	 * sort.
	 */
	private var choosenSort: Int = 0

	/**
	 * These services are fetched from the application's assembly when the presenter is
	 * constructed, not injected.
	 */
	private val stringProvider = BaseApp.getApplication().assembly.getInstance(FavoritesStringProvider::class.java)
	private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
	private val analyticTracker = BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)
	private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

	/**
	 * Holds the full loaded favorites; the item list sits under the ListComponent key of data.
	 */
	var component: ComponentData = ComponentData()
	/**
	 * The current filtered and sorted subset; the search query is applied on top of it only when
	 * the view is updated, never stored back here.
	 */
	var filteredComponent: List<ComponentData> = emptyList()

	private var searchQuery: String = ""
	private var materialTypes: List<FilterItem> = listOf()
	/**
	 * chooses[i] is the checked state of materialTypes[i]; both arrays always have the same size.
	 */
	private var chooses: BooleanArray = booleanArrayOf()

	override fun viewCreated() {
		super.viewCreated()
		this.searchQuery = ""
	}

	override fun showed() {
		super.showed()
		// The list reloads every time the screen is shown, not only on creation.
		this.onRefresh()
	}

	override fun onRefresh() {
		super.onRefresh()
		launch {
			try {
				// A missing connection only shows the error; the load below is still attempted.
				if (!this@FavoriteMaterialsListPresenter.interactor.isConnected()) this@FavoriteMaterialsListPresenter.view.showNetworkError()

				this@FavoriteMaterialsListPresenter.component = withContext(Dispatchers.IO) { this@FavoriteMaterialsListPresenter.interactor.getFavorites() }
				// Starts from the unfiltered items so that the screen still has data if no filter
				// applies.
				this@FavoriteMaterialsListPresenter.filteredComponent = (this@FavoriteMaterialsListPresenter.component.data[ListComponent::class.java] as? ListComponent)?.items
						?: listOf()
				this@FavoriteMaterialsListPresenter.component.data[ListComponent::class.java]
						?.let { it as? ListComponent }
						?.let {
							// Must run before applyFilter, which indexes chooses by positions in
							// the freshly built materialTypes.
							this@FavoriteMaterialsListPresenter.updateFilters()

							if (it.items.isEmpty()) {
								this@FavoriteMaterialsListPresenter.view.showNoFavorites()
								this@FavoriteMaterialsListPresenter.view.setData(emptyList())
							} else {
								this@FavoriteMaterialsListPresenter.applyFilter()
								// applyFilter has already set data through applySort; this call
								// replaces it with the search-narrowed list, so the query wins.
								this@FavoriteMaterialsListPresenter.applySearchQuery(searchQuery)
							}
						}
			} catch (e: Exception) {
				// Any failure in the load is only printed; the view keeps whatever it showed
				// before.
				e.printStackTrace()
			}
		}
	}

	fun updateFilters() {
		// Saves the old checked state per filter so it survives a reload or a removal.
		val previousChoices = materialTypes.mapIndexed { index, material -> material to chooses[index] }.toMap()
		// The new filter list can differ in size and order from the old one.
		this.materialTypes = interactor.getFilters(component)
		this.chooses = BooleanArray(this.materialTypes.size)

		// Each saved choice is reapplied where an item with the same moduleId and type still
		// exists. For example, old [A=true, B=false] and new [B, C, A] give chooses [false, false,
		// true]; filters that no longer exist are dropped.
		previousChoices.entries.forEach {
			materialTypes
					.indexOfFirst { filterItem -> filterItem.moduleId == it.key.moduleId && filterItem.type == it.key.type }
					.takeIf { index -> index != -1 }
					?.let { index -> this@FavoriteMaterialsListPresenter.chooses[index] = it.value }
		}
	}

	fun onMenuPrepared() {
		// Reapplies the filter once the menu exists, then restores any search that was active.
		this.applyFilter()

		if (searchQuery.isNotEmpty()) {
			view.expandSearch()
			view.setQuery(searchQuery)
			applySearchQuery(searchQuery)
		}
	}

	fun onFilterClick() {
		this.view.showFilterDialog(this.materialTypes, this.chooses)
	}

	fun onSortClick() {
		this.view.showSortDialog(this.choosenSort)
	}

	/**
	 * Opens the list or section screen for the material's type rather than the single item. If the
	 * module configuration for the type is missing, or the type is unknown, nothing happens.
	 */
	fun onGoToMaterialClick(type: String, categoryId: Int, moduleId: Int, time: Long? = 0) {
		when (type) {
			"learning_program" -> {
				this@FavoriteMaterialsListPresenter.router.startLearningProgramCategoryScreen(moduleId, categoryId)
			}
			"info", "info_category" -> {
				if (categoryId > 0) {
					this@FavoriteMaterialsListPresenter.configurationManager.getSupportModuleConfiguration("infos")
							?.let { this@FavoriteMaterialsListPresenter.router.startInfoCategoryScreen(it.id, categoryId, false) }
				} else this@FavoriteMaterialsListPresenter.configurationManager.getSupportModuleConfiguration("infos")
						?.let { this@FavoriteMaterialsListPresenter.router.startInfoScreen(it.id) }
			}
			"team" -> {
				// Only the team, task, discover and shop_product types need a connection before
				// navigating.
				if (!interactor.isConnected()) {
					view.showNetworkError()
					return
				}

				val configuration = configurationManager.getSupportModuleConfiguration("team")
						?: return

				router.startMyTeamScreen(configuration.id)
			}
			"task" -> {
				if (!interactor.isConnected()) {
					view.showNetworkError()
					return
				}

				val configuration = configurationManager.getSupportModuleConfiguration("tasks")
						?: return

				router.startTasksScreen(configuration.id)
			}
			"test" -> {
				val configuration = configurationManager.getSupportModuleConfiguration("evaluations")
						?: return

				router.startTestsScreen(configuration.id)
			}
			"discover" -> {
				if (!interactor.isConnected()) {
					view.showNetworkError()
					return
				}

				val configuration = configurationManager.getSupportModuleConfiguration("discovers")
						?: return

				router.startDiscoverMainScreen(configuration.id)
			}
			"interview" -> {
				val configuration = configurationManager.getSupportModuleConfiguration("evaluations")
						?: return

				router.startSurveysScreen(configuration.id)
			}
			"event" -> {
				// A positive time opens the events screen; a null, zero or negative time opens
				// plans instead.
				if (time != null && time > 0) {

					val configuration = configurationManager.getSupportModuleConfiguration("events")
							?: return

					router.startEventsScreen(configuration.id)

				} else {
					configurationManager.getSupportModuleConfiguration("events")
						?.let { router.startPlansScreen(it.id) }
				}
			}
			"competency_test" -> {
				val configuration = configurationManager.getSupportModuleConfiguration("evaluations")
						?: return

				router.startCompetencyTestsScreen(configuration.id)
			}
			"shop_product" -> {
				if (!interactor.isConnected()) {
					view.showNetworkError()
					return
				}

				val configuration = configurationManager.getSupportModuleConfiguration("shop")
						?: return

				router.startGiftsShopScreen(configuration.id)
			}
		}
	}

	fun onRemoveFromFavoriteClick(type: String, id: Int, position: Int) {
		// Drops every entry with this id, whatever its type, from both the filtered list and the
		// full list.
		this@FavoriteMaterialsListPresenter.filteredComponent = this@FavoriteMaterialsListPresenter.filteredComponent.filter { (it.data[IdComponent::class.java] as? IdComponent)?.id != id }
		val remainingItems = this@FavoriteMaterialsListPresenter.component.data[ListComponent::class.java]?.let { it as? ListComponent }
				?.let { listComponent -> listComponent.items?.filter { (it.data[IdComponent::class.java] as? IdComponent)?.id != id } }
		// Hands component a new ListComponent holding the remaining items, so later filtering
		// starts from the pruned list.
		this@FavoriteMaterialsListPresenter.component.unaryPlus(ListComponent(remainingItems ?: listOf()))

		if (remainingItems?.isEmpty() == true) {
			view.showNoFavorites()
		}
		// The view removes only the row at position, without a full data reload.
		this@FavoriteMaterialsListPresenter.view.removeFromList(position)
		this@FavoriteMaterialsListPresenter.view.showRemovedFromFavoriteToast()
		this@FavoriteMaterialsListPresenter.analyticTracker.sendDeleteFromFavoriteEvent()

		// Recomputes the type filters, because removing the last item of a type can make that
		// filter disappear.
		this.updateFilters()

		// The server update runs after the local removal and nothing awaits it.
		launch {
			withContext(Dispatchers.IO) { this@FavoriteMaterialsListPresenter.interactor.updateFavorite(type, id) }
		}
	}

	/**
	 * Opens the screen of the single material identified by id, following the same type routing,
	 * configuration keys and connection checks as onGoToMaterialClick.
	 */
	fun onMaterialClick(type: String, id: Int, categoryId: Int, moduleId: Int, time: Long? = 0) {
		when (type) {
			"learning_program" -> {
				this@FavoriteMaterialsListPresenter.router.startLearningProgramScreen(moduleId, id)
			}
			"info" -> {
				(this@FavoriteMaterialsListPresenter.configurationManager.getSupportModuleConfiguration("infos")
						?: return).id
						.let { moduleId -> this@FavoriteMaterialsListPresenter.router.startInfoMaterialScreen(moduleId, categoryId, id) }
			}
			"info_category" -> {
				(this@FavoriteMaterialsListPresenter.configurationManager.getSupportModuleConfiguration("infos")
						?: return).id
						.let { moduleId -> this@FavoriteMaterialsListPresenter.router.startInfoCategoryScreen(moduleId, id) }
			}
			"team" -> {
				if (!interactor.isConnected()) {
					view.showNetworkError()
					return
				}
				val configuration = configurationManager.getSupportModuleConfiguration("team")
						?: return

				// Passes the current user's id with the employee id.
				router.startEmployeeScreen(configuration.id, id, userStorage.user.id)
			}
			"task" -> {
				if (!interactor.isConnected()) {
					view.showNetworkError()
					return
				}

				val configuration = configurationManager.getSupportModuleConfiguration("tasks")
						?: return

				router.startTaskScreen(configuration.id, id)
			}
			"test" -> {
				val configuration = configurationManager.getSupportModuleConfiguration("evaluations")
						?: return

				router.startTestScreen(configuration.id, id)
			}
			"discover" -> {
				if (!interactor.isConnected()) {
					view.showNetworkError()
					return
				}

				val configuration = configurationManager.getSupportModuleConfiguration("discovers")
						?: return

				router.startDiscoverScreen(configuration.id, id)
			}
			"interview" -> {
				val configuration = configurationManager.getSupportModuleConfiguration("evaluations")
						?: return

				router.startSurveyScreen(configuration.id, id)
			}
			"event" -> {
				// Same time rule as in onGoToMaterialClick, but the plans screen also gets the
				// item id.
				if (time != null && time > 0) {
					(configurationManager.getSupportModuleConfiguration("events")
							?: return).id
							.let { router.startEventScreen(it, id) }
				} else {
					(configurationManager.getSupportModuleConfiguration("events")
							?: return).id
							.let { router.startPlansScreen(it, id) }
				}
			}
			"competency_test" -> {
				val configuration = configurationManager.getSupportModuleConfiguration("evaluations")
						?: return

				router.startCompetencyTestScreen(configuration.id, id)
			}
			"shop_product" -> {
				if (!interactor.isConnected()) {
					view.showNetworkError()
					return
				}

				val configuration = configurationManager.getSupportModuleConfiguration("shop")
						?: return

				router.startGiftShopScreen(configuration.id, id)
			}
		}
	}

	fun onMaterialActionsClick(type: String, materialId: Int, materialName: String, categoryName: String, categoryId: Int, moduleId: Int, time: Long? = 0, position: Int) {
		// Dialog titles come from stringProvider; every other argument is passed on to the view
		// unchanged.
		this.view.showFavoriteActionsDialog(stringProvider.getTitleForFavoriteActionDialog(type, materialName), categoryName,
				stringProvider.getActionTitleForFavoriteActionDialog(categoryName), type, materialId, categoryId, moduleId, time, position)
	}

	fun onSearchChange(text: String) {
		// Returning early on an unchanged query avoids refiltering and resetting the view.
		if (this@FavoriteMaterialsListPresenter.searchQuery == text) return
		this@FavoriteMaterialsListPresenter.searchQuery = text

		applySearchQuery(text)
	}

	private fun applySearchQuery(query: String) {
		// Keeps an item if its title or description contains the query, ignoring case; a missing
		// field counts as empty text. An empty query therefore matches every item.
		this.filteredComponent.filter {

			(it.data[TitleComponent::class.java] as? TitleComponent)?.title?.toLowerCase().orEmpty()
					.contains(query.toLowerCase()) ||
					(it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.toLowerCase().orEmpty()
							.contains(query.toLowerCase())
		}
				.also {
					this@FavoriteMaterialsListPresenter.view.setData(it)
					// An empty result shows the empty placeholder, which is separate from the
					// no-favorites state.
					if (it.isEmpty()) this.view.showEmptyPlaceholder()
				}
	}

	fun onFilterApplyClick() {
		this.applyFilter()
	}

	fun onSortApplyClick(choosen: Int) {
		this@FavoriteMaterialsListPresenter.choosenSort = choosen
		this.applySort()
	}

	private fun applySort() {
		// Choice 1 and choice 2 each reorder filteredComponent with their own comparator;
		// SORT_DEFAULT or any other value keeps the current order and only pushes the data to the
		// view.
		when (this@FavoriteMaterialsListPresenter.choosenSort) {
			SORT_A_Z_POS -> {
				this@FavoriteMaterialsListPresenter.filteredComponent = this@FavoriteMaterialsListPresenter.filteredComponent.sortedWith(FavoriteMaterialsListPresenterApplySortInlinedSortedByClosure())
			}
			SORT_Z_A_POS -> {
				this@FavoriteMaterialsListPresenter.filteredComponent = this@FavoriteMaterialsListPresenter.filteredComponent.sortedWith(FavoriteMaterialsListPresenterApplySortInlinedSortedByDescendingClosure())
			}
		}

		this.view.setData(this.filteredComponent)
	}

	override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
	}

	private fun applyFilter() {
		val list = this@FavoriteMaterialsListPresenter.component.data[ListComponent::class.java]
				?.let { it as? ListComponent }

		// Filtering applies only when some, but not all, material types are chosen
		if (!chooses.all { it } && chooses.any { it }) {
			val filteredList = list
					?.items
					?.filter {
						// A missing type becomes "", which matches only a filter whose type is
						// also "".
						val type = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
						val moduleComponent = it.data[ModuleComponent::class.java] as? ModuleComponent

						// The module is compared only when the item has a ModuleComponent. For
						// example, with filters [("test", 3)=checked, ("event", 5)=unchecked], a
						// "test" item in module 3 is kept, an "event" item is dropped, and a
						// "task" item finds no filter (index -1) and is dropped.
						materialTypes
								.indexOfFirst { fi: FilterItem ->
									fi.type == type && (moduleComponent == null || fi.moduleId == moduleComponent.moduleId)
								}
								.let { index -> index != -1 && chooses[index] }
					} ?: listOf()

			this@FavoriteMaterialsListPresenter.filteredComponent = filteredList
			this@FavoriteMaterialsListPresenter.view.filterApplied()
			// Sorting reapplies the chosen order to the new subset and sets the view data.
			this.applySort()
		} else {
			list?.items?.let { this@FavoriteMaterialsListPresenter.view.setData(it) }
			// Checking every type is treated as no filter: the choices are cleared to all
			// unchecked.
			if (chooses.all { it }) {
				this@FavoriteMaterialsListPresenter.chooses = BooleanArray(this@FavoriteMaterialsListPresenter.chooses.size)
			}
			// filteredComponent is reset to the full list so that later sorting and searching
			// start from every item.
			this@FavoriteMaterialsListPresenter.filteredComponent = (list?.items)
					?: listOf()
			this@FavoriteMaterialsListPresenter.view.filterByDefault()
			this.applySort()
		}
	}

	companion object {
		const val SORT_DEFAULT = 0
		const val SORT_A_Z_POS = 1
		const val SORT_Z_A_POS = 2
	}
}
