/*
 * Supplies the interactive catalog presenter with a category's data, favorite flag, view
 * statistics and file operations. Download, deletion, online and free-space checks pass straight
 * to the context interactor service, while category data comes from the category provider or, on
 * reload, from the compound repository over the network. Repository, statistics provider, event
 * bus and favorites service are taken from the application assembly at construction instead of
 * being injected.
 */
package com.elberex.info.screens.interactive

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.infoCategoryFavorite
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class InteractiveCatalogInteractor @Inject constructor(
	private val contextInteractor: InfoContextInteractorServiceInterface,
	private val categoryProvider: InfoCategoryProvider
) : Interactor()  {

	/**
	 * Resolved once per instance from the app-wide assembly, so BaseApp must be set up before this
	 * interactor is built.
	 */
	private val repository = BaseApp.getApplication().getAssembly().getInstance(InfoCompoundRepository::class.java)
	private val compoundProvider = BaseApp.getApplication().getAssembly().getInstance(InfoCompoundProvider::class.java)
	private val eventBus = BaseApp.getApplication().getAssembly().getInstance(AppEventBus::class.java)
	private val favoritesService = BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java)

	/**
	 * Once written, the view date is kept; while the statistic reports isNew, an InfoCategoryIsNew
	 * entry is added, and IsNewChanged is fired on the UI thread with the module id, possibly
	 * null, even if nothing was written.
	 */
	suspend fun updateViews(id: Int) {
		val statistic = compoundProvider.getCategoryStatistic(id)

		//Если дата просмотра еще не занесена, то заносим
		if (statistic.viewDate == 0) {
			val viewDate = SystemExt.currentTimeSeconds().toInt()
			compoundProvider.addCategoryStatisticView(InfoCategoryViewDate(id, viewDate))
			statistic.viewDate = viewDate
		}

		if (statistic.isNew) {
			compoundProvider.addCategoryStatisticIsNew(InfoCategoryIsNew(id))
		}
		val moduleConfiguration = getModuleConfiguration()
		eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration?.id))
	}

	fun isOnline():Boolean{
		return contextInteractor.isOnline()
	}

	fun fileLoadTask (url: String?, size: Long): Single<String> {
		// The loaded file is flatMapped through UnzipMapper, so the Single emits the mapper's
		// result instead of the raw download.
		return contextInteractor.loadFile(url, size).flatMap(UnzipMapper())
	}

	fun deleteFile(path:String?){
		contextInteractor.checkFileBeforeRemove(path)
	}

	fun isDownloaded(url: String?, size: Long):Boolean{
		return contextInteractor.isDownloaded(url, size)
	}

	fun hasFreeSpace(size: Long):Boolean{
		return contextInteractor.hasFreeSpace(size)
	}

	fun getInteractive (id : Int) : InfoCategory? {
		val interactive = categoryProvider.getInteractive(id) ?: return null
		// The favorite flag is not kept with the category; it is looked up on every call under the
		// "info_category" type.
		interactive.favorite = favoritesService.isFavorite(id, "info_category")
		return interactive
	}

	suspend fun updateIsFavorite(id: Int, isFavorite:Boolean){
		val interactive = categoryProvider.getInteractive(id) ?: return
		val favorite = infoCategoryFavorite(id,interactive.title,interactive.image,isFavorite)
		favoritesService.updateFavorite(favorite)
	}

	/**
	 * Requests the category from the network; every returned category recalculates its
	 * downloadable state with false, then only the first one, or null if none, reaches the
	 * listener. Errors and completion are forwarded unchanged.
	 */
	suspend fun reloadInteractive(id: Int, listener: EmitListener<InfoCategory?>) {
		repository.updatedAtData(MainThreadEmitBuilder<InfoDatabaseData>()
				.onError { e -> listener.onError(e) }
				.onSuccess { data, source  ->
					for (category in data.categories) {
						category.recalculateDownloadable(false)
					}
					listener.onSuccess(data.categories.firstOrNull(), source)
				}
				.onCompleted { listener.onCompleted() }
				.build(), arrayOf(InfoRepository.ID(id), Source.NETWORK))
	}
}
