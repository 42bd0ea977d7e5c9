/*
 * Presenter for the screen that shows one info material: it loads the material off the main
 * thread, pushes its title, image, description, favorite flag and buttons to the view, and handles
 * favorite, link and document actions. Loading runs in reloadData, which keeps the result in
 * materialBean; the click handlers, clearIsNew and addViewDate all read that shared field and do
 * nothing useful while it is null. Favorite changes go both to the interactor and out through the
 * event bus, and a listener registered between showed and hided keeps this screen in step with
 * changes made elsewhere.
 */
package com.elberex.info.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PdfSettings
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.getModuleConfiguration
import com.elberex.core.isImageFile
import com.elberex.core.isPdf
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.takeNotEmpty
import com.elberex.core.toBoolean
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.InfoConstants
import com.elberex.info.InfoEvents
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.screens.FavoriteListener
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.tablet.search.MaterialSearchTabletScreen
import com.elberex.info.services.InfoAnalitycService
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs its own coroutines through CoroutineScope, so each launch below starts on the main
 * dispatcher unless another context is passed.
 */
class InfoMaterialDetailsPresenter @Inject constructor(
    private val eventBus: AppEventBus,
    @IsTablet private val isTablet: Boolean,
    private val analyticService: InfoAnalitycService
) : BaseDetailsPresenter<InfoAndroidRouter, InfoMaterialDetailsAndroidView, InfoMaterialDetailsInteractor, MaterialsArguments>(),
    CoroutineScope {

    /**
     * Every read builds a new context with a fresh Job, so launched coroutines have no common
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    internal var materialBean: InfoMaterial? = null

    /**
     * Built on first use only, from the module's defaultSettings map: the map is written to JSON
     * and read back with the parser's Gson to get a typed PdfSettings object.
     */
    private val settings: PdfSettings? by lazy {
        val config = getModuleConfiguration()

        val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
        val rawConfig = config.defaultSettings as Map<String, Any>
        val processedStr = parser.gson.toJson(rawConfig)

        //parse object
        parser.gson.fromJson(processedStr, PdfSettings::class.java)
    }

    /**
     * Reacts only to changes for the material in the current arguments; other ids, or null
     * arguments, leave the view untouched.
     */
    private val favoriteListener = object : FavoriteListener() {
        override fun onFavoriteChanged(materialId: Int, isFavorite: Boolean) {
            if (materialId == arguments?.materialId) updateIsFavorite(isFavorite)
        }
    }

    /**
     * Starts the load-time event that reloadData stops, and hides content until reloadData shows
     * either the content or the empty stub.
     */
    override fun viewCreated() {
        super.viewCreated()
        analyticService.startLoadContentScreenEvent(screen.javaClass.name)
        view.hideContent()
    }

    override fun showed() {
        super.showed()
        eventBus.addListener(favoriteListener)
    }

    /**
     * The material comes from a block run on the IO dispatcher; everything after it runs back on
     * the main thread. A thrown error is only printed, but super.reloadData and the analytics stop
     * still run afterwards.
     */
    override fun reloadData() {
        launch {
            try {
                var hasData = false

                val item = withContext(
                    Dispatchers.IO,
                    InfoMaterialDetailsPresenterReloadDataClosure1x1(this@InfoMaterialDetailsPresenter)
                )

                materialBean = item

                item?.let {
                    hasData = true
                    // Links and documents are not marked as viewed on load; onLinkClick and
                    // onViewDocumentClick mark them when they are actually opened.
                    if(!it.isLink && !it.isDocument) {
                        clearIsNew()
                        addViewDate()
                    }
                    updateTitle(it.title)
                    updateImage(it.image)
                    updateDescription(it.description)
                    updateIsFavorite(it.isFavorite)
                    updateMaterialButton(it)

                    view.showContent()
                }

                // Reached when the loaded item is null, so the view gets the empty stub instead of
                // content.
                if (!hasData) {
                    view.showEmptyStub()
                }
            } catch (err: Throwable) {
                err.printStackTrace()
            }

            super.reloadData()

            analyticService.stopLoadContentScreenEvent(screen.javaClass.name)
        }
    }

    override fun loadData(): Boolean {
        // True skips receiveData: the tablet search screen, an already loaded material, or
        // category CATEGORY_ALL.
        return screen.module.router.currentScreen is MaterialSearchTabletScreen || materialBean != null || arguments.categoryId == InfoConstants.CATEGORY_ALL
    }

    /**
     * The catalog request for the argument's category reports back through a listener built from a
     * completion handler and an error handler.
     */
    override fun receiveData() {
        launch(coroutineContext) {
            val categoryId = arguments.categoryId
            val listener = MainThreadEmitBuilder<InfoCategory?>()
                .onCompleted(InfoMaterialDetailsPresenterReceiveDataClosure1x1(this@InfoMaterialDetailsPresenter))
                .onError(InfoMaterialDetailsPresenterReceiveDataClosure1x2(this@InfoMaterialDetailsPresenter))
                .build()
            interactor.requestCatalog(categoryId, listener)
        }
    }

    /**
     * Pairs with showed, so the favorite listener is only active while the screen is shown.
     */
    override fun hided() {
        eventBus.removeListener(favoriteListener)
    }

    /**
     * On tablets a new selection reuses this presenter: once arguments are already set, the old
     * material is dropped and a reload is requested before the new arguments are stored. On the
     * first call, or on phones, the arguments are only stored.
     */
    override fun setArguments(arguments: MaterialsArguments?) {
        if (isTablet && this.arguments != null) {
            // Clearing the field means loadData no longer counts the old material as already
            // loaded.
            materialBean = null
            needReload()
            reloadData()
        }
        super.setArguments(arguments)
    }

    private fun updateTitle(title: String?) {
        if (title != null) view.showTitle(title) else view.hideTitle()
    }

    private fun updateDescription(description: String?) {
        if (description != null) view.descriptionVisible(description) else view.descriptionInvisible()
    }

    private fun updateImage(image: Image?) {
        view.setImageUrl(image)
    }

    private fun updateIsFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            view.setFavorite()
        } else {
            view.setUnfavorite()
        }
    }

    /**
     * A link shows only the link button and leaves the read button as it was. Any other item hides
     * the link button and shows the read button only for documents. A null statistic counts as not
     * new.
     */
    private fun updateMaterialButton(item: InfoMaterial?) {
        if (item == null) return

        when {
            item.isLink -> view.showLinkButton()
            else -> {
                view.hideLinkButton()
                if (item.isDocument) {
                    view.showReadButton()
                } else {
                    view.hideReadButton()
                }
            }
        }

        val isNew = item.statistic?.isNew ?: false
        if (isNew) {
            view.showIsNewBadge()
        } else {
            view.hideIsNewBadge()
        }
    }

    /**
     * The analytics event is sent even when no material is loaded. With a material, the flag is
     * flipped locally, shown and announced at once, and then saved on the IO dispatcher.
     */
    fun onFavoriteClick() {
        analyticService.sendAddToFavoriteEvent()
        materialBean?.let { material ->
            material.isFavorite = !material.isFavorite
            updateIsFavorite(material.isFavorite)

            if(material.isFavorite) {
                view.showFavoriteAddedMessage()
            } else {
                view.showFavoriteRemovedMessage()
            }

            eventBus.fireEventOnUiThread(InfoEvents.InfoFavoriteChanged(material.id, material.isFavorite))

            launch(Dispatchers.IO) { setIsFavorite(material.isFavorite) }
        }
    }

    /**
     * A missing attachment counts as size 0. Offline and not yet downloaded gives the no-network
     * toast; online and not downloaded also needs hasFreeSpace for the size, else the
     * no-free-space toast. A file already downloaded opens with no space check.
     */
    fun onViewDocumentClick() {
        val isDownloaded = interactor.isDownloaded(materialBean?.attachment?.url, materialBean?.attachment?.size ?: 0)
        if (interactor.isOnline() || isDownloaded) {
            val canOpenFile = if (isDownloaded) {
                true
            } else {
                interactor.hasFreeSpace(materialBean?.attachment?.size ?: 0)
            }

            if (canOpenFile) {
                materialBean?.let { item ->
                    val att = item.attachment
                    analyticService.sendDocumentStartLearnEvent(item.id, item.title)
                    analyticService.sendInfoMaterialOpenEvent()
                    if(att?.url?.isPdf == true) {
                        // An empty or null attachmentName falls back to the material title.
                        val name = item.attachmentName.takeNotEmpty() ?: item.title
                        val url = att.url ?: ""

                        // The material's own customSettings win; otherwise sharing is taken from
                        // the module default allowPdfSharing.
                        val pdfBean = item.customSettings ?: PdfSettingsBean(settings?.allowPdfSharing?.toBoolean())

                        router.startPdfScreen(name, url, pdfBean) {
                            launch(block = InfoMaterialDetailsPresenterOnViewDocumentClickClosure1x1x1(this@InfoMaterialDetailsPresenter))
                        }
                    } else if (att?.url?.isImageFile == true) {
                        // A null url returns from the whole method, so the material is then not
                        // marked as viewed.
                        router.startFullImageScreen(Image(att.url ?: return))

                        launch {
                            clearIsNew()
                            addViewDate()
                        }
                    } else {
                        // The material is marked as viewed even when there is no attachment to
                        // open.
                        if (att != null) {
                            openExternalFile(ApiFile(att.url, att.size, item.attachmentName.takeNotEmpty() ?: item.title))
                        }
                        launch {
                            clearIsNew()
                            addViewDate()
                        }
                    }
                }
            } else {
                view.showNoFreeSpaceToast()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Runs one coroutine typed to a File result, with separate handlers for the work, for success
     * and for error.
     */
    private fun openExternalFile(file: ApiFile) {
        runCoroutine<File> {
            execute(InfoMaterialDetailsPresenterOpenExternalFileClosure1x1(this@InfoMaterialDetailsPresenter, file))

            onSuccess(InfoMaterialDetailsPresenterOpenExternalFileClosure1x2(this@InfoMaterialDetailsPresenter))

            onError(InfoMaterialDetailsPresenterOpenExternalFileClosure1x3(this@InfoMaterialDetailsPresenter))
        }
    }

    /**
     * The material is marked as viewed before the url is fetched on the IO dispatcher and opened.
     */
    fun onLinkClick() {
        launch(coroutineContext) {
            clearIsNew()
            addViewDate()
            val url = withContext(
                Dispatchers.IO,
                InfoMaterialDetailsPresenterOnLinkClickResultClosure1x1(this@InfoMaterialDetailsPresenter)
            )
            router.openLink(url)
        }
    }

    private suspend fun setIsFavorite(isFavorite: Boolean) {
        materialBean?.let { item ->
            item.isFavorite = isFavorite
            interactor.updateIsFavorite(item.id, item.isFavorite)
        }
    }

    /**
     * Writes only when the flag is set; clearing it locally first means a second call makes no
     * second interactor update. The update uses the statistic's id, not the material's.
     */
    internal suspend fun clearIsNew() {
        materialBean?.statistic?.let { item ->
            if (item.isNew) {
                item.isNew = false
                interactor.updateIsNew(item.id)
            }
        }
    }

    /**
     * Only a zero viewDate leads to an update, which is sent with the material id, or 0 when no
     * material is loaded. The local viewDate is not changed here.
     */
    internal suspend fun addViewDate() {
        materialBean?.statistic?.let { item ->
            if (item.viewDate == 0) {
                interactor.updateViewDate(materialBean?.id ?: 0)
            }
        }
    }
}
