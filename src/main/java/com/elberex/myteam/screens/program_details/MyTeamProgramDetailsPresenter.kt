/*
 * Drives the program details screen. It loads data through the interactor off the main thread,
 * turns it into header and section components and pushes them to the view. A load starts when the
 * view is created, on refresh, and on tablets when different arguments arrive after the screen is
 * built. A click on a component is routed by the marker components in its data map: it opens test
 * answers, a description bottom sheet or a toast. The header image is kept so the test answers
 * screen can reuse it, and destroy cancels the coroutine scope.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MyTeamProgramDetailsPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean
): Presenter<MyTeamAndroidRouter, MyTeamProgramDetailsView,
        MyTeamProgramDetailsInteractor, MyTeamProgramDetailsArg>(), OnComponentClickListener, CoroutineScope {
    /**
     * View calls inside launch run on the UI thread. The SupervisorJob stops one failed child from
     * cancelling the scope, so later loads can still start.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    fun isTablet() = isTablet
    fun onRefreshClick() = getData()

    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * With no connection, only the no-network toast is shown. Otherwise the unsupported marker is
     * checked before the clickable marker, and both before the type string. A clickable item with
     * no id, or a group with no title or description, does nothing.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (networkStateProvider.isConnected()) {
            // Материал не поддерживается
            if (item.data[IsMaterialUnsupportedComponent::class.java] is IsMaterialUnsupportedComponent)
                view.showMaterialUnsupportedToast()
            else if (item.data[ClickableComponent::class.java] is ClickableComponent) {
                val id =
                    (item.data[IdComponent::class.java] as? IdComponent)?.id
                        ?: return

                // programImage is whatever setData last stored, or an empty Image if no header
                // image has arrived yet.
                router.startProgramTestAnswersScreen(
                    arguments.userName,
                    arguments.userId,
                    arguments.managerId,
                    arguments.programId,
                    programImage,
                    id
                )
            } else {
                val typeString =
                    (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type

                // Only test and group are handled. Any other type string, or a missing one, shows
                // the unavailable toast.
                if (typeString == "test")
                    view.showNotPassedTestToast()
                else if (typeString == "group") {
                    // показать bottom sheet

                    val title =
                        (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                            ?: return
                    val description =
                        (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                            ?: return

                    router.startBottomSheetDescription(title, description)
                }
                else
                    view.showUnavailableSeeToast()
            }
        }
        else view.showNoNetworkToast()
    }

    private var programImage: Image = Image()

    override fun viewCreated() {
        super.viewCreated()
        getData()
    }

    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }

    override fun setArguments(arguments: MyTeamProgramDetailsArg?) {
        // This is read before super replaces the arguments, so the old value can be compared with
        // the new one.
        val lastArguments = this.arguments
        super.setArguments(arguments)

        // A reload happens only on tablets, only for non-null arguments that differ from the
        // previous ones, and only once the screen is constructed. Before that point, viewCreated
        // does the first load.
        if ((arguments != null && isTablet && lastArguments != arguments) && this.screen.isConstructed) {
            getData()
        }
    }


    private fun getData() {
        if (interactor.isOnline()) {
            try {
                launch {
                    view.fadeInProgress()
                    try {
                        // Only the fetch runs on the IO dispatcher. The coroutine then resumes on
                        // Main for the view calls.
                        val result = withContext(Dispatchers.IO) {
                            interactor.getData(
                                arguments.userId,
                                arguments.programId,
                                arguments.managerId
                            )
                        }
                        // A failure while building components or updating the view is caught here
                        // and shown as the no-network toast. A null success skips the content but
                        // still updates the FAB.
                        kotlin.runCatching {
                            result.success?.let { data ->
                                view.setTitle(arguments.userName)

                                val headerData = interactor.getHeaderDataComponent(data)
                                val sectionsData = interactor.getSectionsComponent(data)

                                setData(headerData, sectionsData)
                            }
                            if (interactor.canAssignReward()) view.showFab() else view.hideFab()
                        }.getOrElse {
                            it.printStackTrace()
                            view.showNoNetworkToast()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        view.showNoNetworkToast()
                    }
                    // The progress indicator is hidden after both the success path and a caught
                    // failure.
                    view.fadeOutProgress()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else view.showNoNetworkToast()
    }

    /**
     * Title and description fall back to empty text. A missing deadline, image or progress leaves
     * that part of the view untouched. A null sections list leaves the list unchanged.
     */
    fun setData(header: ComponentData?, sections: List<ComponentData>?) {
        header?.data?.let { data ->
            data[TitleComponent::class.java].let {
                view.setTitleHeader(title = (it as? TitleComponent)?.title ?: "")
            }
            data[DescriptionComponent::class.java].let {
                view.setDescription(
                    description = (it as? DescriptionComponent)?.description ?: ""
                )
            }
            data[StatusStringWithTextComponent::class.java].let {
                (it as? StatusStringWithTextComponent)?.apply {
                    view.setDeadline(text.toString(), color)
                }
            }
            data[ImageComponent::class.java].let {
                (it as? ImageComponent)?.apply {
                    if (image.hasAnySize())
                        view.setImage(image)
                    else
                        view.setImage(null)
                }
            }
            data[ProgressComponent::class.java].let {
                (it as? ProgressComponent)?.apply {
                    // count is converted to an Int and followed by a percent sign, so a count of
                    // 42 shows as 42%.
                    view.setProgress(progress = "%d%%".format(count.toInt()))
                }
            }

            (data[ImageComponent::class.java] as? ImageComponent)?.let {
                // The image is stored even when it has no size, for passing to the test answers
                // screen.
                programImage = it.image
            }
        }
        sections?.let {
            view.setData(it)
        }
    }

    fun onAssignRewardClick() {
        if (interactor.isOnline())
            router.startFabsScreen(arguments.userId, arguments.managerId)
        else view.showNoNetworkToast()
    }
}
