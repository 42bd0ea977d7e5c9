/*
 * Shows the license text as markdown and sends clicks on the agree button and the toolbar's
 * navigation icon to the presenter. Each time the screen is shown, it asks the presenter for the
 * license and attaches the logo controller to the hosting activity. The presenter can push content
 * back through showLicense and showToast. Its widgets are looked up lazily from root.
 */
package com.elberex.authorization.screens.license

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.elberex.authorization.R
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.toMarkDown
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class LicenseAndroidView @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : AndroidView<LicensePresenter>() {
    override fun isForcePortrait(): Boolean = !isTablet

    override fun getTitle(): String {
        return context.resources.getString(R.string.auth_license_screen_title_text)
    }

    /**
     * This lazy lookup and the ones below run on first access against root, so they need the
     * inflated layout. bindView touches toolbar and agree.
     */
    private val toolbar: ElberexToolbar by lazy { root.findViewById(R.id.toolbar) }

    /**
     * Nullable, so showLicense does nothing if this layout has no licenseText view.
     */
    private val licenseText: TextView? by lazy {
        root.findViewById(R.id.licenseText)
    }

    private val licenseLayout: View by lazy {
        root.findViewById(R.id.license)
    }

    private val agree: View by lazy {
        root.findViewById(R.id.agree)
    }

    override fun bindView(view: View) {
        agree.setOnClickListener {
            presenter.acceptLicense()
        }
        toolbar.setNavigationOnClickListener { presenter.back() }
        toolbar.setTitle(title)
    }

    override fun showed() {
        super.showed()
        presenter.showLicense()
        // The hosting activity must be an AppCompatActivity, or this cast throws.
        BaseApp.getApplication().assembly.getInstance(LogoController::class.java)
            .attachActivity(activity as AppCompatActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_license
    }

    fun showToast(text: String?) {
        // The message is anchored to the license layout, and a null text is passed on unchanged.
        Notifier.notify(licenseLayout, text, Notifier.Length.LONG)
    }

    fun showLicense(license: String) {
        licenseText?.toMarkDown(license)
    }

    override fun hided() {
        super.hided()
    }

    fun setLogo(logo: Image?) {}

    fun hideLogo() {
        actionBar.setLogo(null)
    }

    fun setDefaultLogo() {
        // Puts the bundled toolbar logo drawable back, which undoes hideLogo clearing it to null.
        actionBar.setLogo(ContextCompat.getDrawable(context, R.drawable.pic_toolbar_logo))
    }
}
