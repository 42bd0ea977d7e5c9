package com.elberex.core.view

import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import java.lang.ref.WeakReference
import javax.inject.Singleton

/**
 * Shows the company's own logo (custom branding) in the bar of the screen at hand: a toolbar a
 * screen attached, else the main activity's action bar. Tablets show it, phones hide it.
 */
@Singleton
class LogoController {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private var activity: WeakReference<AppCompatActivity>? = null
    private var toolbar: WeakReference<Toolbar>? = null

    fun attachActivity(activity: AppCompatActivity) {
        this.activity = WeakReference(activity)
    }

    fun detachActivity() {
        activity = null
        toolbar = null
    }

    fun attachToolbar(toolbar: Toolbar) {
        this.toolbar = WeakReference(toolbar)
    }

    /**
     * Without custom branding (no logo in the configuration) the bar shows no logo.
     */
    fun showCompanyLogo() {
        val url = configurationManager.configuration.logo?.getAnySizeUrl(Image.Size.ORIGIN)
        if (url.isNullOrEmpty()) {
            hideLogo()
            return
        }
        Glide.with(BaseApp.getApplication()).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                setLogo(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                setLogo(null)
            }
        })
    }

    fun hideLogo() {
        setLogo(null)
    }

    private fun setLogo(logo: Drawable?) {
        val toolbar = toolbar?.get()
        if (toolbar != null) {
            toolbar.logo = logo
            return
        }
        activity?.get()?.supportActionBar?.apply {
            setDisplayUseLogoEnabled(logo != null)
            setLogo(logo)
        }
    }
}
