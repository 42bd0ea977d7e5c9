/*
 * Runs the profile settings screen: showed() loads the user info asynchronously and sets which
 * buttons and switch states appear, and the click handlers respond to user input. Changing the
 * avatar is a chain of steps: onAvatarClick opens the change alert, the gallery/camera path
 * (onTransfer) or onEditClick opens the cropper with this presenter as its callback, and onCropped
 * uploads the result. Each Rx subscription is registered through addDisposable. Language changes
 * first store the new locale and then hand a closure object to runCoroutine.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.LocaleInteractor
import com.elberex.core.services.repository.runCoroutine
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.utils.OnTransferUri
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * isTablet is checked in two places: onCropped skips unlocking orientation on tablets, and
 * onDownloadsClick does nothing on tablets.
 */
class ProfileSettingsPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler,
    @IsTablet val isTablet: Boolean,
    private val localeInteractor: LocaleInteractor
) : Presenter<ProfileAndroidRouter, ProfileSettingsView, ProfileSettingsInteractor, ScreenArguments>(),
    OnTransferUri, CropperScreenCallback {

    /**
     * Both services come from the application assembly when the presenter is constructed, not
     * through the injected constructor.
     */
    private val biometricCheckerService: BiometricCheckerService =
        BaseApp.getApplication().assembly.getInstance(BiometricCheckerService::class.java)
    /**
     * This is internal so the closure classes in this package can send analytics events through
     * the presenter.
     */
    internal val analyticService = BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)

    // Exposes the protected view and interactor to the coroutine closures of this screen
    internal val settingsView: ProfileSettingsView
        get() = view

    internal val settingsInteractor: ProfileSettingsInteractor
        get() = interactor

    override fun onCropped(path: String) {
        // The cropper calls this with the cropped file path, which is then uploaded as the new
        // avatar.
        addDisposable(
            interactor.updateAvatar(path)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    addDisposable(it)
                    // The progress indicator appears on subscribe, and doFinally hides it after
                    // success, error or disposal.
                    view.fadeInProgress()
                }.doFinally {
                    view.fadeOutProgress()
                }
                .subscribe { response, error ->
                    if (error == null) {
                        if (!isTablet) {
                            view.unlockOrientation()
                        }

                        // The success payload is cast to ChangeProfileResponse.Profile, so any
                        // other type throws here.
                        val avatar = (response.success as ChangeProfileResponse.Profile).profile.avatar

                        // The avatar is saved locally and the drawer refreshed before
                        // router.back() leaves the screen and the toast is shown.
                        interactor.saveNewUserAvatar(avatar)
                        interactor.updateDrawer()
                        router.back()
                        view.showAvatarWasChangedToast()
                    } else {
                        // Every upload error, whatever its cause, is shown as a network error.
                        view.showNetworkError()
                    }
                }
        )
    }

    override fun showed() {
        super.showed()

        // Only the user info loads asynchronously; everything below is set synchronously from
        // local state.
        refresh()

        val lastAccount = interactor.getLastAccount()

        if (interactor.isLoginPassEnabled()) {
            view.showChangePasswordButton()
        } else {
            view.hideChangePasswordButton()
        }

        if (biometricCheckerService.isBiometricSupported()) {
            view.showBiometricSetting()
            // A null useBiometricAuth counts as enabled, which matches onSwitchClick storing null
            // to enable it.
            view.setBiometricBtnState(lastAccount.useBiometricAuth ?: true)
        } else {
            view.hideBiometricSetting()
        }

        view.setHapticsBtnState(interactor.isHapticsEnabled())

        // Set interface language
        view.setInterfaceLanguage(localeInteractor.getInterfaceLanguage())

        // Show or hide content language button
        if (localeInteractor.getContentLocales().size > 1) {
            view.showChangeContentLangButton()

            // Set content language
            view.setContentLanguage(localeInteractor.getContentLanguage())
        } else {
            view.hideChangeContentLangButton()
        }
    }

    /**
     * Fetches the user info on the io scheduler and fills in the avatar, name and login on the
     * main thread.
     */
    private fun refresh() {
        addDisposable(
            interactor.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.setAvatar(it.avatar)
                    view.setName(it.name)
                    view.setLogin(it.login)
                }, {
                    view.showNetworkError()
                })
        )
    }

    /**
     * The avatar alert needs a connection; when offline, only the network error is shown.
     */
    fun onAvatarClick() {
        if (interactor.isOnline()) {
            view.showChangeAvatarAlert(interactor.getUserAvatar())
        } else {
            view.showNetworkError()
        }
    }

    fun onTakeFromGalleryClick() {
        view.showGalleryIntent()
    }

    fun onMakePhotoClick() {
        view.showCameraIntent()
    }

    fun onEditClick() {
        // The download runs only inside the permission callback; a null avatar becomes an empty
        // string through orEmpty().
        view.requestWriteStoragePermission {
            addDisposable(
                interactor.getAvatar(interactor.getUserAvatar().orEmpty())
                    .observeOn(mainThread)
                    .doOnSubscribe {
                        addDisposable(it)
                        view.fadeInProgress()
                    }.doFinally {
                        view.fadeOutProgress()
                    }
                    .subscribe { filePath, error ->
                        error?.let {
                            view.showNetworkError()
                            it.printStackTrace()
                        }

                        filePath?.let {
                            router.startCropperScreen("file://$it", this)
                        }
                    }
            )
        }
    }

    fun onEditPasswordClick() {
        if (interactor.isOnline()) {
            router.startEditPasswordScreen()
        } else {
            view.showNetworkError()
        }
    }

    override fun onTransfer(path: String?) {
        // A null or empty path from the gallery or camera is ignored and no cropper opens.
        if (!path.isNullOrEmpty()) {
            val newPath = convertPathToContent(path)
            router.startCropperScreen(newPath, this)
        }
    }

    fun onDownloadsClick() {
        //check for mobile app
        if (!isTablet) {
            router.startDownloadsScreen()
        }
    }

    fun onSwitchClick() {
        // Only an explicit false counts as disabled; null and true both open the disable dialog
        // instead.
        if (interactor.getLastAccount().useBiometricAuth == false) {
            analyticService.sendBiometricEnableEvent()
            // Enabling stores null rather than true, and showed() reads null as enabled.
            interactor.setUserAccountBiometricUsage(null)
            view.showBiometricEnabledMessage()
            view.setBiometricBtnState(true)
        } else {
            view.showDisableBiometricDialog()
        }
    }

    fun onDisableBiometricAuth() {
        analyticService.sendBiometricDisableEvent()
        // Disabling stores an explicit false, the only value that lets onSwitchClick enable it
        // again.
        interactor.setUserAccountBiometricUsage(false)
        view.setBiometricBtnState(false)
    }

    private fun convertPathToContent(path: String): String {
        val result =
            if (path.startsWith("/")) {
                "file://$path"
            } else {
                path
            }
        return result
    }

    fun onHapticsSettingClick(selected: Boolean) {
        interactor.setHapticsEnabled(selected)
    }

    fun onSelectInterfaceLangClick() {
        // Changing the language needs a connection, so the dialog does not open when offline.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        view.showSelectInterfaceLangDialog(localeInteractor.getInterfaceLocaleList()) { locale ->
            if (localeInteractor.getInterfaceLanguage() != locale) {
                view.setInterfaceLanguage(locale)
                localeInteractor.setInterfaceLocale(locale)
                runCoroutine(ProfileSettingsPresenterOnSelectInterfaceLangClickClosure1x1(this))
            }
        }
    }

    fun onSelectContentLangClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        view.showSelectContentLangDialog(localeInteractor.getContentLocales()) { locale ->
            if (localeInteractor.getContentLanguage() != locale) {
                view.setContentLanguage(locale)
                localeInteractor.setContentLocale(locale)
                runCoroutine(ProfileSettingsPresenterOnSelectContentLangClickClosure1x1(this))
            }
        }
    }
}
