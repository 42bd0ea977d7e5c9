/*
 * Drives the profile info screen. When the screen is shown it loads widgets from InfoInteractor
 * off the main thread and shows them, with a progress indicator around the load. Click handlers
 * open dialogs on the view or hand chief contacts to the phone and email launchers. A Job in the
 * coroutine context ties the load to the presenter's lifetime.
 */
package com.elberex.profile.screens.info

import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Presenter экрана основной информации профиля
 */
class InfoPresenter @Inject constructor(
        private val phoneCallAppLauncher: PhoneCallAppLauncher,
        private val emailAppLauncher: EmailAppLauncher) : ListPresenter<ProfileAndroidRouter, InfoView, InfoInteractor, ScreenArguments>(), CoroutineScope {

    /**
     * The Job is cancelled in destroy, which stops a load still in progress.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        // Any failure is only printed, so the view gets no data but the progress indicator is
        // still hidden in finally.
        launch(coroutineContext) {
            try {
                view.fadeInProgress()
                val data = withContext(Dispatchers.IO) {
                    interactor.getDataWidgets()
                }
                view.showProfileData(data)
            }catch (e: Throwable){
                e.printStackTrace()
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    fun onPhoneClick() {
        view.showDialogChangeInfo()
    }

    fun onEmptyEmailClick() {
        view.showEmptyEmailDialog()
    }

    fun onEmptyPhoneClick() {
        view.showEmptyPhoneDialog()
    }

    fun onEmailClick() {
        view.showDialogChangeInfo()
    }

    fun onChiefEmailClick(email: String) {
        emailAppLauncher.mailTo(email).start("", false)
    }

    fun onChiefPhoneClick(phone: String) {
        // Values of one character, such as the "-" placeholder, open no dialog.
        if (phone.length > 0) {
            if(phone.length > 1) {
                view.showPhoneDialog(phone)
            }
        }
    }

    fun onPhoneDialogClick(phone: String) {
        phoneCallAppLauncher.start(phone)
    }

    fun onGroupClick(parentId: Int?) {
        // Rows without a group id are ignored.
        parentId ?: return
        view.showOnGroupClickDialog(interactor.getGroupPath(parentId))
    }

    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }
}
