/*
 * Builds and shows bottom-sheet dialogs for downloadable materials. Each public show method gets a
 * list of ComponentData items from a private getDataFor builder and passes it to
 * buildAndShowDialog, which inflates one shared layout, binds the list through CommonDialogAdapter
 * and opens a BottomSheetDialog. Only showQualityDialog may skip the dialog: it first compares
 * storage from MemoryService, minus a reserved amount, against the download size. Every adapter
 * click is sent to the caller's listener with ACTION_DOWNLOAD_DIALOG, may send an analytics event
 * chosen by the item's type string, and then closes the dialog. The three services are resolved
 * lazily on first use.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.CommonAnalyticService
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

/**
 * Keeps no per-dialog state. Each call creates a new dialog, adapter and item list, so calls do
 * not affect one another, and isTablet only changes the window width.
 */
@Suppress("UNCHECKED_CAST")
class MaterialDownloadDialogProvider @Inject constructor(
        @IsTablet private val isTablet: Boolean
) {

    /**
     * Resolved by lazy on first access, using the default synchronized mode. It is read only for
     * the .first value of getStorageInfo(), from which reservedSpace is subtracted before the size
     * checks.
     */
    private val memoryService: MemoryService by lazy(MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure())

    /**
     * Internal, so it is visible across the module. Here it supplies the unit list that
     * FileSizeUtils uses for the delete-all size text.
     */
    internal val stringProvider: StringProvider by lazy(MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure2())

    /**
     * Read by the click handler in buildAndShowDialog to report update, resume and pause taps.
     */
    internal val analyticService: CommonAnalyticService by lazy(MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure3())

    /**
     * Either starts the download at once or shows a dialog. If qualities is null or empty, the
     * not-enough-space dialog is shown. With exactly one quality, the download starts only when
     * storage minus reservedSpace is strictly larger than that quality's size. With two or more
     * qualities, the quality chooser is shown.
     */
    fun showQualityDialog(
            view: View,
            downloadable: QualityDownloadable,
            componentClickListener: OnComponentClickListener,
            listener: (id: Int, quality: String) -> Unit,
            reservedSpace: Long,
    ) {

        // Every branch that does not return assigns this, so the empty initial list never reaches
        // buildAndShowDialog.
        var data: List<ComponentData> = emptyList()

        when {
            // isNullOrEmpty smart-casts qualities to non-null for the later branches, so the size
            // and first() calls below cannot meet null.
            downloadable.qualities.isNullOrEmpty() -> {
                data = getDataForNotEnoughSpaceDialog(view.context)
            }
            downloadable.qualities.size < 2 -> {
                // Example: 500 free, reservedSpace 100 and size 300 gives 400 > 300, so the
                // download starts. With size 400, the test 400 > 400 fails and the
                // not-enough-space dialog is shown. If reservedSpace exceeds free space, the
                // difference is negative and fails for any non-negative size.
                if ((memoryService.getStorageInfo().first - reservedSpace) > downloadable.getSize(downloadable.qualities.first())) {
                    // The callback gets downloadable.quality, not the single entry read from
                    // qualities for the size check.
                    listener.invoke(downloadable.id, downloadable.quality)
                    // Returning here skips buildAndShowDialog, so no sheet appears when a single
                    // quality fits.
                    return
                } else {
                    data = getDataForNotEnoughSpaceDialog(view.context)
                }
            }
            else -> {

                // No space check is made in this branch. availableSpace is computed inside
                // getDataForQualityDialog and handed to every item it creates.
                data = getDataForQualityDialog(
                        view.context,
                        downloadable,
                        reservedSpace
                )
            }
        }

        buildAndShowDialog(
                data = data,
                view = view,
                componentClickListener = componentClickListener
        )
    }

    /**
     * Like the other one-expression show methods below, it pairs one fixed builder with
     * buildAndShowDialog. view must be a ViewGroup because it becomes the inflation parent.
     */
    fun showNotEnoughSpaceDialog(
            view: View,
            componentClickListener: OnComponentClickListener
    ) =
            buildAndShowDialog(
                    data = getDataForNotEnoughSpaceDialog(view.context),
                    view = view,
                    componentClickListener = componentClickListener
            )

    /**
     * materialTitle goes only to the first item, which also receives the context.
     */
    fun showOnDownloadInQueueDialog(
            view: View,
            materialTitle: String,
            componentClickListener: OnComponentClickListener
    ) =
            buildAndShowDialog(
                    data = getDataForOnDownloadQueueDialog(view.context, materialTitle),
                    view = view,
                    componentClickListener = componentClickListener
            )

    fun showMaterialNeedUpdateDialog(
            view: View,
            componentClickListener: OnComponentClickListener
    ) =
            buildAndShowDialog(
                    data = getDataForMaterialNeedUpdateDialog(view.context),
                    view = view,
                    componentClickListener = componentClickListener
            )

    fun showMaterialInDownloadingDialog(
            view: View,
            materialTitle: String,
            componentClickListener: OnComponentClickListener
    ) =
            buildAndShowDialog(
                    data = getDataForMaterialInDownloadingDialog(view.context, materialTitle),
                    view = view,
                    componentClickListener = componentClickListener
            )

    fun showMaterialOnPauseDialog(
            view: View,
            materialTitle: String,
            componentClickListener: OnComponentClickListener
    ) =
            buildAndShowDialog(
                    data = getDataForMaterialOnPauseDialog(view.context, materialTitle),
                    view = view,
                    componentClickListener = componentClickListener
            )

    /**
     * The second item receives downloadable together with this provider, and the first receives
     * the title.
     */
    fun showDeleteMaterialDialog(
            view: View,
            materialTitle: String,
            downloadable: Downloadable,
            componentClickListener: OnComponentClickListener
    ) =
            buildAndShowDialog(
                    data = getDataForDeleteMaterialDialog(view.context, materialTitle, downloadable),
                    view = view,
                    componentClickListener = componentClickListener
            )

    fun showProblemsWithDownloadDialog(
            view: View,
            componentClickListener: OnComponentClickListener
    ) =
            buildAndShowDialog(
                    data = getDataForProblemsWithDownloadDialog(view.context),
                    view = view,
                    componentClickListener = componentClickListener
            )

    /**
     * Same shape as the delete-material dialog, but the first item gets only the context and there
     * is no title.
     */
    fun showDeleteTestImagesDialog(
            view: View,
            downloadable: Downloadable,
            componentClickListener: OnComponentClickListener
    ) =
            buildAndShowDialog(
                    data = getDataForDeleteTestsImagesDialog(view.context, downloadable),
                    view = view,
                    componentClickListener = componentClickListener
            )

    /**
     * sizePassed defaults to 0 and comes before a parameter with no default. A caller that leaves
     * it out must pass componentClickListener by name.
     */
    fun showDeleteAllMaterialsDialog(
            view: View,
            sizeAll: Long,
            sizePassed: Long = 0,
            componentClickListener: OnComponentClickListener
    ) =
            buildAndShowDialog(
                    data = getDataForDeleteAllMaterialsDialog(view.context, sizeAll, sizePassed),
                    view = view,
                    componentClickListener = componentClickListener
            )

    /**
     * Puts a header item first, built from context, availableSpace and this provider, then adds
     * one item per quality. Storage is read only once, so the header and every quality row get the
     * same availableSpace value.
     */
    private fun getDataForQualityDialog(
            context: Context,
            qualityDownloadable: QualityDownloadable,
            reservedSpace: Long,
    ): MutableList<ComponentData> {

        val data = mutableListOf<ComponentData>()

        val availableSpace = memoryService.getStorageInfo().first - reservedSpace
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForQualityDialogClosure(context, availableSpace, this)))

        // sortedWith returns a new list and leaves qualityDownloadable.qualities in its own order.
        // The comparator object is built with qualityDownloadable.
        for (quality in qualityDownloadable.qualities.sortedWith(MaterialDownloadDialogProviderGetDataForQualityDialogInlinedSortedByDescendingClosure(qualityDownloadable))) {
            data.add(ComponentData(MaterialDownloadDialogProviderGetDataForQualityDialogClosure3x1(quality, context, qualityDownloadable, this, availableSpace)))
        }
        return data
    }

    /**
     * Three items in fixed order, each built from context alone. Both showQualityDialog and
     * showNotEnoughSpaceDialog use this list.
     */
    private fun getDataForNotEnoughSpaceDialog(context: Context): MutableList<ComponentData> {
        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure(context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure2(context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure3(context)))

        return data
    }

    private fun getDataForOnDownloadQueueDialog(context: Context, materialTitle: String)
            : MutableList<ComponentData> {

        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure(materialTitle, context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure2(context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure3(context)))

        return data
    }

    private fun getDataForMaterialNeedUpdateDialog(context: Context): MutableList<ComponentData> {
        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure(context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure2(context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure3(context)))

        return data
    }

    private fun getDataForMaterialInDownloadingDialog(context: Context, materialTitle: String)
            : MutableList<ComponentData> {
        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure(materialTitle, context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure2(context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure3(context)))

        return data
    }

    private fun getDataForMaterialOnPauseDialog(context: Context, materialTitle: String)
            : MutableList<ComponentData> {

        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure(materialTitle, context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure2(context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure3(context)))

        return data
    }

    private fun getDataForDeleteMaterialDialog(
            context: Context,
            materialTitle: String,
            downloadable: Downloadable
    )
            : MutableList<ComponentData> {

        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForDeleteMaterialDialogClosure(context, materialTitle)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForDeleteMaterialDialogClosure2(context, downloadable, this)))

        return data
    }

    /**
     * Two items: the first is built from context alone, the second from a button title and a size
     * text prepared here.
     */
    private fun getDataForDeleteAllMaterialsDialog(
            context: Context,
            sizeAll: Long,
            sizePassed: Long = 0,
    )
            : MutableList<ComponentData> {

        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForDeleteAllMaterialsDialogClosure(context)))

        // Formats sizeAll with the unit list from stringProvider. The first access to
        // stringProvider triggers its lazy lookup.
        val sizeString = FileSizeUtils.readableFileSizeAdvertised(sizeAll, stringProvider.getSizeUnitList())

        val buttonTitle = context.getString(R.string.common_delete_all_button)

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForDeleteAllMaterialsDialogClosure2(buttonTitle, sizeString)))

        return data
    }

    private fun getDataForDeleteTestsImagesDialog(
            context: Context,
            downloadable: Downloadable
    )
            : MutableList<ComponentData> {

        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForDeleteTestsImagesDialogClosure(context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForDeleteTestsImagesDialogClosure2(context, downloadable, this)))

        return data
    }

    /**
     * Four items in fixed order, each built from context alone.
     */
    private fun getDataForProblemsWithDownloadDialog(context: Context)
            : MutableList<ComponentData> {

        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure(context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure2(context)))
        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure3(context)))

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure4(context)))

        return data
    }

    private fun getDataForCellularDownloadingDialog(
            context: Context,
            downloadable: Downloadable
    )
            : MutableList<ComponentData> {

        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure(context, downloadable, this)))

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure2(context)))

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure3(context)))

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure4(context)))

        return data
    }

    private fun getDataForNotEnoughSpaceInDownloadingDialog(context: Context)
            : MutableList<ComponentData> {

        val data = mutableListOf<ComponentData>()

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure(context)))

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure2(context)))

        data.add(ComponentData(item = MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure3(context)))

        return data
    }

    /**
     * Creates a new dialog on every call, and the order of steps matters. setContentView must run
     * before BottomSheetBehavior.from, because only then does contentView have the sheet container
     * as its parent. The show listener reads the height after layout. The tablet width is applied
     * after show, and the items go to the adapter last.
     */
    private fun buildAndShowDialog(
            data: List<ComponentData>,
            view: View,
            componentClickListener: OnComponentClickListener
    ) {
        val dialog = BottomSheetDialog(view.context, R.style.BottomSheetDialogRound)

        // Inflating with a parent but attachToRoot false gives contentView layout params from view
        // without adding it to view. The cast throws ClassCastException if view is not a
        // ViewGroup.
        val contentView = LayoutInflater.from(view.context)
                .inflate(R.layout.dialog_quality_chooser, (view as ViewGroup), false)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.list)

        // The argument received here is dropped, and the caller always gets
        // ACTION_DOWNLOAD_DIALOG. The type is looked up in the item's data under the
        // TypeStringComponent class key. A missing entry, another class or an unlisted type gives
        // no analytics event.
        val dialogAdapter = CommonDialogAdapter(object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, argument: String?) {
                componentClickListener.onComponentClick(item, ACTION_DOWNLOAD_DIALOG)
                when ((item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type) {
                    BTN_UPDATE -> {
                        analyticService.sendUpdateDownloadEvent()
                    }

                    BTN_CONTINUE -> {
                        analyticService.sendResumeDownloadEvent()
                    }

                    BTN_PAUSE -> {
                        analyticService.sendPauseDownloadEvent()
                    }
                }
                // Every click closes the sheet, after the caller's listener and any analytics call
                // have run.
                dialog.dismiss()
            }
        })

        recyclerView.adapter = dialogAdapter

        dialog.setContentView(contentView)

        // BottomSheetBehavior.from throws IllegalArgumentException unless the layout params of
        // this parent view carry a BottomSheetBehavior.
        val bottomSheetBehavior = BottomSheetBehavior.from(contentView.parent as View)

        dialog.setOnShowListener {
            // Setting peekHeight to the content height when the sheet is shown lets the collapsed
            // sheet show all of contentView instead of a default peek.
            bottomSheetBehavior.peekHeight = contentView.height
        }

        dialog.show()

        if (isTablet) {
            // If dialog.window is null, the width change is skipped. The height stays MATCH_PARENT
            // on tablets.
            dialog.window?.setLayout(
                    view.context.resources.getDimensionPixelSize(R.dimen.tablet_dialog_width),
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        dialogAdapter.setItems(data)
    }

    /**
     * String keys shared with the items' TypeStringComponent.type values, plus the fixed click
     * argument. Only BTN_UPDATE, BTN_CONTINUE and BTN_PAUSE are checked in this class.
     */
    companion object {
        /**
         * Sent as the argument of every forwarded click, whichever item was tapped.
         */
        const val ACTION_DOWNLOAD_DIALOG = "action_download_dialog"

        const val BTN_DOWNLOAD_BY_CELLULAR = "download_by_cellular"

        const val BTN_HD = "hd"
        const val BTN_SD = "cd"
        const val BTN_UPDATE = "update"
        const val BTN_TRY_AGAIN = "try_again"
        const val BTN_SUPPORT = "support"
        const val BTN_PAUSE = "pause"
        const val BTN_CONTINUE = "continue"
        const val BTN_DOWNLOAD_FIRST = "download_first"
        const val BTN_TO_DOWNLOADS = "to_downloads"
        const val BTN_TO_STORAGE = "to_storage"
        const val BTN_SETTINGS = "settings"
        const val BTN_DELETE = "delete"
        const val BTN_DELETE_ALL = "delete_all"
        const val BTN_DELETE_PASSED = "delete_passed"
    }
}
