/*
 * Renders the profile settings screen and passes user actions to the presenter. The presenter
 * drives what is shown through the public setters and the show and hide methods. Taps on rows,
 * switches and the avatar are wired to presenter callbacks in bindView. The avatar flow runs in
 * order: the avatar dialog tells the presenter which source was picked, and the presenter then
 * calls showCameraIntent or showGalleryIntent. Those request runtime permissions through
 * RxPermissions and then start the image helper, and the result comes back through
 * onActivityResult to presenter.onTransfer. Language rows open locale pickers and hand the chosen
 * Locale to the presenter's callback.
 */
package com.elberex.profile.screens.profile_settings

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.bind
import com.elberex.core.capitalize
import com.elberex.core.dialogs.SelectContentLocaleDialog
import com.elberex.core.dialogs.SelectInterfaceLocaleDialog
import com.elberex.core.gone
import com.elberex.core.services.Notifier
import com.elberex.core.toBoolean
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.visible
import com.elberex.profile.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController
import com.tbruyelle.rxpermissions.RxPermissions
import java.util.Locale
import javax.inject.Inject

class ProfileSettingsView @Inject constructor(

    private val takeImageHelper: TakeImageHelper,
    private val toolbarController: ToolbarController

) : AndroidView<ProfileSettingsPresenter>() {

    private val biometricSetting: LinearLayout by bind(R.id.biometric_setting)
    /**
     * Looked up from root on first access rather than through bind, so it must not be read before
     * the layout has been inflated into root.
     */
    private val biometricSwitchBtn: SwitchCompat by lazy { root.findViewById<SwitchCompat>(R.id.use_biometric_btn) }
    private val hapticsSwitchBtn: SwitchCompat by lazy { root.findViewById<SwitchCompat>(R.id.use_haptics_btn) }
    private val avatarView: ElberexImageView by bind(R.id.avatar)
    private val password: LinearLayout by bind(R.id.password)
    private val passwordDivider: View by bind(R.id.password_divider)
    private val hapticsSetting: LinearLayout by bind(R.id.haptics_setting)
    private val interfaceLanguageSetting: View by bind(R.id.interface_language_button)
    private val interfaceLanguageTextView: TextView by bind(R.id.interface_language_value)
    private val contentLanguageSetting: View by bind(R.id.content_language_button)
    private val contentLanguageTextView: TextView by bind(R.id.content_language_value)
    private val contentLanguageDivider: View by bind(R.id.content_language_divider)
    private val nameView: TextView by bind(R.id.name)
    private val loginView: TextView by bind(R.id.login)
    /**
     * Created from activity on first use, when the first permission request is made.
     */
    private val rxPermissions: RxPermissions by lazy { RxPermissions(activity) }

    override fun getLayoutId(): Int {
        return R.layout.screen_profile_settings
    }

    override fun getTitle(): String {
        return context.resources.getString(R.string.profile_profile_settings_text)
    }

    override fun bindView(view: View) {
        avatarView.setOnClickListener { presenter.onAvatarClick() }
        password.setOnClickListener { presenter.onEditPasswordClick() }
        biometricSetting.setOnClickListener { presenter.onSwitchClick() }
        // The system haptic setting is read with 0 as the fallback when it is absent, then
        // converted by toBoolean; when that gives false the row is hidden and never gets a click
        // listener.
        if(Settings.System.getInt(context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0).toBoolean()) {
            hapticsSetting.visible()
            hapticsSetting.setOnClickListener {
                // The switch is toggled before the presenter is called, so the presenter receives
                // the new state; tapping an unchecked switch sends true.
                hapticsSwitchBtn.toggle()
                presenter.onHapticsSettingClick(hapticsSwitchBtn.isChecked)
            }
        } else {
            hapticsSetting.gone()
        }
        interfaceLanguageSetting.setOnClickListener { presenter.onSelectInterfaceLangClick() }
        contentLanguageSetting.setOnClickListener { presenter.onSelectContentLangClick() }
    }

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        toolbarController.setActionBar(actionBar)
    }

    override fun showed() {
        super.showed()
        toolbarController.setBackIconToClose()
    }

    /**
     * Builds an untitled dialog with a transparent window background so the custom layout supplies
     * its own shape. Each action notifies the presenter and then dismisses the dialog.
     */
    fun showChangeAvatarAlert(avatarUrl: String?) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_avatar_edit)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val makePhotoView = dialog.findViewById<TextView>(R.id.make_photo).apply {
            setOnClickListener {
                presenter.onMakePhotoClick()
                dialog.dismiss()
            }
            setText(R.string.profile_menu_avatar_edit_items_take)
        }
        dialog.findViewById<TextView>(R.id.take_from_gallery).apply {
            setOnClickListener {
                presenter.onTakeFromGalleryClick()
                dialog.dismiss()
            }
            setText(R.string.profile_menu_avatar_edit_items_choose)
        }
        var editCurrentAvatarView = dialog.findViewById<TextView>(R.id.edit_current_avatar).apply {
            setOnClickListener {
                presenter.onEditClick()
                dialog.dismiss()
            }
            setText(R.string.profile_menu_avatar_edit_items_edit)
        }

        val dialogAvatarView = dialog.findViewById<ElberexImageView>(R.id.dialog_avatar)
        val editCurrentAvatarDividerView = dialog.findViewById<View>(R.id.edit_current_avatar_divider)
        // A null or empty URL shows the stub drawable and hides the edit option and its divider,
        // so editing is offered only when an avatar exists. Otherwise the URL is wrapped as the
        // small image of a fresh Image for display.
        if (!avatarUrl.isNullOrEmpty()) {
            val image = Image()
            image.small = ApiFile(avatarUrl, -1)
            dialogAvatarView.setImage(image)
            editCurrentAvatarView.visibility = View.VISIBLE
            editCurrentAvatarDividerView.visibility = View.VISIBLE
        } else {
            dialogAvatarView.setImageResource(R.drawable.ic_avatar_stub)
            editCurrentAvatarDividerView.visibility = View.GONE
            editCurrentAvatarView.visibility = View.GONE
        }

        val corner = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8.0f,
            context.resources.displayMetrics
        )

        dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Both camera and storage permissions are requested together; the photo is taken only when all
     * of them are granted.
     */
    fun showCameraIntent() {
        requestPermission(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) { takeImageHelper.makePhoto(activity) }
    }

    fun showGalleryIntent() {
        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE) { takeImageHelper.takeFromGallery(activity) }
    }

    /**
     * The helper's result is passed on as a string, or as null when the helper returns null, for
     * example for an unrelated requestCode if the helper ignores it.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        presenter.onTransfer(takeImageHelper.getActivityResult(activity, requestCode, resultCode, intent)?.toString())
    }

    fun setName(name: String) {
        nameView.text = name
    }

    fun setLogin(login: String) {
        loginView.text = login
    }

    fun setAvatar(avatar: Image) {
        avatarView.setImage(avatar)
    }

    fun requestWriteStoragePermission(callback: () -> Unit) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, callback)
    }

    /**
     * Wraps a single permission in an array and delegates to the array overload.
     */
    private fun requestPermission(
        permissions: String,
        callback: () -> Unit
    ) {
        requestPermission(arrayOf(permissions), callback)
    }

    private fun requestPermission(
        permissions: Array<String>,
        callback: () -> Unit
    ) {
        // The request emits one boolean for the whole set. On denial nothing happens and the
        // callback is dropped without notice. The subscription is not kept, so nothing here
        // cancels it.
        rxPermissions.request(*permissions)
            .subscribe { allow ->
                if (allow) {
                    callback()
                }
            }
    }

    fun showDisableBiometricDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.profile_disable_biometrics_text))
        // A null listener means Cancel only closes the dialog and leaves biometrics on.
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setPositiveButton(context.getString(R.string.common_disable_button)) { dialog, which ->
            presenter.onDisableBiometricAuth()
        }
        builder.show()
    }

    fun unlockOrientation() {
        // Hands orientation back to the system; presumably paired with an orientation lock set
        // elsewhere.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            context.getString(com.elberex.core.R.string.common_internet_connect_error_alert_text),
            Notifier.Length.LONG
        )
    }

    fun showAvatarWasChangedToast() {
        Notifier.notify(
            root,
            context.getString(R.string.profile_your_avatar_is_changed),
            Notifier.Length.LONG
        )
    }

    fun showNetworkError() {
        // Shows the same text as showConnectionError, but passes the resource id to Notifier
        // instead of a resolved string.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun hideBiometricSetting() {
        biometricSetting.visibility = View.GONE
    }

    fun showBiometricSetting() {
        biometricSetting.visibility = View.VISIBLE
    }

    fun setBiometricBtnState(state: Boolean) {
        biometricSwitchBtn.isChecked = state
    }

    /**
     * The divider copies the row's visibility after the change so the two always match;
     * hideChangePasswordButton does the same.
     */
    fun showChangePasswordButton() {
        password.visible()
        passwordDivider.visibility = password.visibility
    }

    fun hideChangePasswordButton() {
        password.gone()
        passwordDivider.visibility = password.visibility
    }

    fun showBiometricEnabledMessage() {
        Notifier.notify(root, R.string.profile_sign_in_with_biometry_alert, Notifier.Length.LONG)
    }

    fun setHapticsBtnState(state: Boolean) {
        hapticsSwitchBtn.isChecked = state
    }

    fun setInterfaceLanguage(locale: Locale) {
        // displayLanguage is localized to the device's default locale, so Locale("fr") shows as
        // "French" on an English device; the result then goes through the core capitalize
        // extension.
        interfaceLanguageTextView.text = locale.displayLanguage.capitalize()
    }

    fun setContentLanguage(locale: Locale) {
        contentLanguageTextView.text = locale.displayLanguage.capitalize()
    }

    /**
     * The callback is passed straight to the dialog, which is expected to call it with the chosen
     * locale.
     */
    fun showSelectInterfaceLangDialog(locales: List<Locale>, callback: (Locale) -> Unit) {
        SelectInterfaceLocaleDialog(
            context,
            locales,
            callback
        ).show()
    }

    fun showSelectContentLangDialog(locales: List<Locale>, callback: (Locale) -> Unit) {
        SelectContentLocaleDialog(
            context,
            locales,
            callback
        ).show()
    }

    /**
     * The row and its divider are shown or hidden together so no divider is left orphaned.
     */
    fun showChangeContentLangButton() {
        contentLanguageSetting.visibility = View.VISIBLE
        contentLanguageDivider.visibility = View.VISIBLE
    }

    fun hideChangeContentLangButton() {
        contentLanguageSetting.visibility = View.GONE
        contentLanguageDivider.visibility = View.GONE
    }

}
