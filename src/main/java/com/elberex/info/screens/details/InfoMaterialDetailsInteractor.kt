package com.elberex.info.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.services.FileOpenProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.infoMaterialFavorite
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.screens.types.base.interactor.Interactor
import java.io.File

/**
 * All dependencies are resolved from the application assembly when the interactor is constructed,
 * so BaseApp.application must already be set up by then.
 */
class InfoMaterialDetailsInteractor : Interactor() {

    // repository
    private val repository: InfoCompoundRepository =
        BaseApp.application.assembly.getInstance(InfoCompoundRepository::class.java)

    // providers
    private val compoundProvider: InfoCompoundProvider =
        BaseApp.application.assembly.getInstance(InfoCompoundProvider::class.java)

    /**
     * Free space, connectivity and download checks are delegated to this service without any extra
     * logic here.
     */
    private val contextInteractor: InfoContextInteractorServiceInterface =
        BaseApp.application.assembly.getInstance(InfoContextInteractorServiceInterface::class.java)

    /**
     * A null url is passed on as an empty string and a null withToken as false.
     */
    private val linkProvider: AdaptationLinkProvider =
        BaseApp.application.assembly.getInstance(AdaptationLinkProvider::class.java)

    private val favoritesService: FavoritesService =
        BaseApp.application.assembly.getInstance(FavoritesService::class.java)

    private val fileOpenProvider: FileOpenProvider =
        BaseApp.application.assembly.getInstance(FileOpenProvider::class.java)

    /**
     * Получение информационного материала из провайдера.
     * Если нет в локальной базе - вернём null.
     */
    suspend fun getMaterialById(id: Int): InfoMaterial? =
        compoundProvider
            .getMaterialsById(id)
            .firstOrNull()

    /**
     * Проверка есть ли у нас достаточно свободного места для скачки файла(ов)
     * @param size - размер файла
     */
    fun hasFreeSpace(size: Long) = contextInteractor.hasFreeSpace(size)

    /**
     * Проверка есть ли соединение с интернетом
     */
    fun isOnline() = contextInteractor.isOnline()

    /**
     * Метод проверки на наличие файла в локальной базе
     * @param attachment - название вложения
     * @param size - размер вложения
     */
    fun isDownloaded(attachment: String?, size: Long) =
        contextInteractor.isDownloaded(attachment, size)


    /**
     * Получение ссылки на материал с токеном
     * @param url - ссылка на материал
     * @param withToken - следует ли добавлять токен
     */
    suspend fun getExternalLink(url: String?, withToken: Boolean?) =
        linkProvider.get(url ?: "", withToken ?: false)

    /**
     * Метод обновления даты просмотра для статистики на backend
     *
     * @param id - идентификатор информационного элемента
     */
    suspend fun updateViewDate(id: Int) {
        // The view time is taken in seconds and narrowed to Int, so the stored value is a Unix
        // timestamp in seconds, not milliseconds.
        compoundProvider.addMaterialStatisticView(InfoMaterialViewDate(id, SystemExt.currentTimeSeconds().toInt()))
    }

    /**
     * Метод обновления метки "Новый" на backend
     */
    suspend fun updateIsNew(id: Int) {
        // Only the material id is sent; the record carries no timestamp, unlike the view-date
        // statistic.
        compoundProvider.addMaterialStatisticIsNew(InfoMaterialIsNew(id))
    }

    /**
     * Метод обновления флага избранность
     *
     * @param id - идентификатор информационного материала
     * @param isFavorite - флаг в избранном докумен или нет
     */
    suspend fun updateIsFavorite(id: Int, isFavorite: Boolean) {
        // The favorite record is built from the first subcategory and its first material of the
        // hierarchy returned for this id; if the hierarchy, subcategory or material is absent,
        // nothing is sent to the favorites service.
        val hierarchy = compoundProvider.getHierarchyByMaterialId(id) ?: return
        val category = hierarchy.subcategories.firstOrNull() ?: return
        val material = category.materials.firstOrNull() ?: return

        val infoMaterialFavorite = infoMaterialFavorite(
                materialId = id,
                materialTitle = material.title,
                materialCover = material.image,
                hierarchyId = hierarchy.id,
                hierarchyTitle = hierarchy.title,
                categoryId = category.id,
                categoryTitle = category.title,
                isFavorite = isFavorite
        )

        // The same call both adds and removes, the direction being carried by isFavorite inside
        // the record.
        favoritesService.updateFavorite(infoMaterialFavorite)
    }

    /**
     * Получения данных из репозитория и синхронизации их с бэкендом
     * @param id идентификатор информационного материала
     * @param listener [EmitListener] для взаимодействия с вызывающим методом
     */
    suspend fun requestCatalog(id: Int, listener: EmitListener<InfoCategory?>) {
        // Data is always requested with Source.NETWORK for the given id; errors and completion are
        // forwarded to the listener unchanged.
        repository.updatedAtData(MainThreadEmitBuilder<InfoDatabaseData>()
                .onError { listener.onError(it) }
                .onSuccess { data, source ->
                    data.categories.forEach { category ->
                        category.recalculateDownloadable(false)
                        // Materials are recalculated after their category's own
                        // recalculateDownloadable(false) call, every category in the result being
                        // processed, not only the one passed on.
                        category.subcategories.forEach { subCategory ->
                            subCategory.materials.forEach { material ->
                                material.recalculateDownloadable()
                            }
                        }
                    }

                    // Only the first category is handed to the listener; an empty result yields
                    // null rather than an error.
                    listener.onSuccess(data.categories.firstOrNull(), source)
                }
                .onCompleted { listener.onCompleted() }
                .build(), arrayOf(InfoRepository.ID(id), Source.NETWORK))
    }

    /**
     * Возвращает файл для использования внешним приложением.
     * @param apiFile api файл
     */
    fun getFileForExternalApp(apiFile: ApiFile): File = fileOpenProvider.getFileForExternalApp(apiFile)
}
