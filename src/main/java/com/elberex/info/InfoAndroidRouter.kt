/*
 * Routes navigation inside the info module, choosing dual-pane tablet screens or single phone
 * screens from the injected isTablet flag. start() parses an optional deeplink and queues steps
 * with addScreenToBuffer in a fixed order: root, then materials, then material details, then the
 * interactive catalog. The other methods navigate at once through forward, replace or
 * replaceOnContainer. Several tablet paths cast currentScreen to DualPaneScreen, so they expect a
 * dual-pane screen to be current at that moment.
 */
package com.elberex.info

import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.info.deeplinks.InfoParser
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.empty.EmptyStubScreen
import com.elberex.info.screens.images.ImageAndroidScreen
import com.elberex.info.screens.images.ImageArguments
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogArguments
import com.elberex.info.screens.main.InfoCategoriesAndroidScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.search.SearchAndroidScreen
import com.elberex.info.screens.tablet.details.DetailsTabletScreen
import com.elberex.info.screens.tablet.main.MainTabletScreen
import com.elberex.info.screens.tablet.search.MaterialSearchTabletScreen
import com.elberex.info.screens.tablet.search.SearchTabletScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.routing.ScreenRouterState
import javax.inject.Inject

class InfoAndroidRouter @Inject constructor(
    router : Router<Screen<*, *, *, *, *>>,
    @IsTablet private val isTablet: Boolean
) : BaseRouter(router) {
    private val parser = InfoParser()
    var materialsExpandedItems: List<ComponentData> = listOf()

    override fun start(deeplink: Deeplink?) {
        // A null deeplink and a deeplink the parser cannot read both leave data null, and that
        // case only sets the root screen, at the end of start().
        val data = deeplink?.let { parser.parse(it) }

        // The root is queued first because the later buffered steps either forward on top of it or
        // read currentScreen.
        if (data != null) {
            addScreenToBuffer {
                if (isTablet) {
                    setRoot(MainTabletScreen::class.java)
                } else {
                    setRoot(InfoCategoriesAndroidScreen::class.java)
                }
            }
        }

        // On a tablet, the category is passed as arguments to the current main screen rather than
        // opening a new screen. The root is set first only if no screen is current yet.
        data?.categoryId?.let { categoryId ->
            addScreenToBuffer {
                val args = MaterialsArguments(categoryId)
                if (isTablet) {
                    if (currentScreen == null)
                        setRoot(MainTabletScreen::class.java)
                    currentScreen?.setArguments(args)
                } else {
                    forward(MaterialsAndroidScreen::class.java, args)
                }
            }
            // A material id is read only inside the category branch, so a deeplink with a material
            // but no category does not open details.
            data.materialId?.let { materialId ->
                addScreenToBuffer {
                    val args = MaterialsArguments(
                        categoryId = categoryId,
                        materialId = materialId,
                        materials = null,
                        offset = 0,
                        expanded = listOf()
                    )
                    // On a tablet, the details screen is forwarded and then the same arguments are
                    // pushed to its right pane through the now-current screen.
                    if (isTablet) {
                        forward(DetailsTabletScreen::class.java, args)
                        (currentScreen as DualPaneScreen<*, *, *, *, *>)
                            .setArgumentsToRight(args)
                    } else {
                        forward(InfoMaterialDetailsAndroidScreen::class.java, args)
                    }
                }
            }
        }

        // Runs independently of the category branch. On a tablet, when the main tablet screen is
        // current, the container is first swapped for EmptyStubScreen and the catalog is then
        // forwarded.
        data?.htmlId?.let {
            addScreenToBuffer {
                if (isTablet) {
                    if (currentScreen is MainTabletScreen)
                        replaceOnContainer(EmptyStubScreen::class.java)
                }
                forward(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(it))
            }
        }

        if (data == null) {
            addScreenToBuffer {
                if (isTablet) {
                    setRoot(MainTabletScreen::class.java)
                } else {
                    setRoot(InfoCategoriesAndroidScreen::class.java)
                }
            }
        }
    }

    /**
     * On a tablet, the container is cleared with EmptyStubScreen before the catalog is forwarded,
     * as in the deeplink path.
     */
    fun startInteractiveCatalogScreen(id: Int) {
        if (isTablet) {
            replaceOnContainer(EmptyStubScreen::class.java)
        }
        forward(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(id))
    }

    fun startSearchScreen(categoryId: Int) {
        // Passes -1 as the material id, no source data, offset 0 and no expanded items.
        startSearchScreen(categoryId, -1, emptyMap(), 0, emptyList())
    }

    fun startSearchScreen(
        categoryId: Int,
        materialId: Int,
        sourceData: Map<ComponentData, List<ComponentData>>,
        offset: Int,
        expanded: List<ComponentData>,
    ) {
        // Both device types receive identical arguments; only the screen class differs.
        forward(
            if (isTablet) MaterialSearchTabletScreen::class.java else SearchAndroidScreen::class.java,
            MaterialsArguments(
                categoryId = categoryId,
                materialId = materialId,
                materials = sourceData,
                offset = offset,
                expanded = expanded
            )
        )
    }

    fun startImageScreen(path: String) {
        forward(ImageAndroidScreen::class.java, ImageArguments(path))

    }

    private fun setDetailsAndMaterialsTabletRightArgs(args: MaterialsArguments){
        (currentScreen as DualPaneScreen<*, *, *, *, *>).setArgumentsToRight(args)
    }

    fun startMaterialDetailsScreen(
        categoryId: Int,
        materialId: Int,
        sourceData: Map<ComponentData, List<ComponentData>>?,
        offset: Int,
        expanded: List<ComponentData>,
    ) {
        val args = MaterialsArguments(categoryId, materialId, sourceData, offset, expanded)
        if(isTablet) {
            // The local snapshot keeps the screen that was current before any forward. In the
            // MainTabletScreen branch, this.currentScreen then reads the newly forwarded details
            // screen. If the current screen is of any other tablet type, nothing happens.
            when (val currentScreen = currentScreen) {
                is MainTabletScreen -> {
                    forward(DetailsTabletScreen::class.java, args)
                    (this.currentScreen as DualPaneScreen<*, *, *, *, *>)
                        .setArgumentsToRight(args)
                }
                is DetailsTabletScreen, is MaterialSearchTabletScreen -> {
                    // When details or material search is already shown, no screen is added; the
                    // right pane only receives new arguments built from the category and material
                    // ids.
                    val leftScreenArgs = MaterialsArguments(categoryId, materialId)
                    setDetailsAndMaterialsTabletRightArgs(leftScreenArgs)
                }
            }
        } else {
            forward(InfoMaterialDetailsAndroidScreen::class.java, args)
        }
    }

    fun startMaterialsListScreen(categoryId: Int) {
        val args = MaterialsArguments(categoryId)
        // A tablet swaps the list into the existing container, while a phone pushes a new screen.
        if (isTablet) {
            replaceOnContainer(MaterialsAndroidScreen::class.java, args)
        } else {
            forward(MaterialsAndroidScreen::class.java, args)
        }
    }

    fun showDetailsScreen() {
        // Does nothing unless a SearchTabletScreen is current.
        if (currentScreen is SearchTabletScreen)
            (currentScreen as SearchTabletScreen?)?.showRightScreen()
    }

    fun hideDetailsScreen() {
        if (currentScreen is SearchTabletScreen)
            (currentScreen as SearchTabletScreen?)?.hideRightScreen()
    }

    fun startPdfScreen(title: String, url: String, customSettings: PdfSettingsBean?, function: () -> Unit) {
        // The callback travels inside PdfArguments to the PDF screen.
        forward(PdfAndroidScreen::class.java, PdfArguments(title, url, customSettings, function))
    }

    fun replaceInteractiveCatalogScreen(id: Int) {
        // Uses replace instead of forward, unlike startInteractiveCatalogScreen.
        replace(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(id))
    }

    /**
     * Provides no router state, returning null.
     */
    override fun createState(): ScreenRouterState? {
        return null
    }
}
