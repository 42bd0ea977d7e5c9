/*
 * Shows a SCORM course in a WebView and links the page's JavaScript to the presenter. bindView
 * turns on JavaScript, DOM storage and file access, then wires the link button to the presenter.
 * registerWebListener exposes a WebAppInterface to the page, which reads its starting state from
 * it and posts progress back. Android makes injected objects visible only after the next page
 * load, so registration has to come before the course page loads. The presenter can end the course
 * with finishScorm or offer the web link through a bottom-sheet dialog.
 */
package com.elberex.core.screens.presentation.scorm

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.dp
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.screens.presentation.PresentationAndroidView
import com.elberex.core.view.ElberexButtonView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ScormAndroidView :
    PresentationAndroidView<ScormAndroidView, ScormPresenter>() {

    private val webView: WebView by lazy {
        root.findViewById(R.id.web_layout)
    }

    private val getLinkBtn: TextView by lazy {
        root.findViewById(R.id.get_link_btn)
    }

    /**
     * Looked up under the IsTablet qualifier on first use; here it only decides whether the dialog
     * gets a fixed width.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindView(view: View) {
        webView.settings.allowUniversalAccessFromFileURLs = true
        webView.settings.allowFileAccessFromFileURLs = true
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Keeps page text at 100% so the system font-size setting does not scale the course
        // layout.
        webView.settings.textZoom = 100
        super.bindView(view)

        // One tap runs the link action and records its analytics event.
        getLinkBtn.setOnClickListener {
            presenter.onGetLinkClick()
            presenter.sendAnalyticsOnGetLinkClick()
        }
    }

    fun showGetLinkBtn() {
        getLinkBtn.visibility = View.VISIBLE
    }

    fun registerWebListener(data: String?) {
        // The page reaches this object as window.appInterface.
        webView.addJavascriptInterface(WebAppInterface(data, presenter), "appInterface")
    }

    fun finishScorm() {
        // Runs ssla.finish() inside the loaded page; this works only if the page defines ssla.
        webView.loadUrl("javascript:ssla.finish()")
    }

    fun showMobileIncompatabilityDialog() {
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogRound)
        val layoutInflater = LayoutInflater.from(context)
        val viewDialog =
            layoutInflater.inflate(R.layout.dialog_mobile_incompatable, root as ViewGroup, false)

        viewDialog.findViewById<ElberexButtonView>(R.id.get_link_btn).setOnClickListener {
            presenter.onGetLinkClick()
            presenter.sendAnalyticsOnGetLinkClickInDialog()
            dialog.dismiss()
        }

        dialog.setContentView(viewDialog)
        // setContentView wraps the view in the sheet container, so its parent exists only after
        // that call.
        val bottomSheetBehavior = BottomSheetBehavior.from(viewDialog.parent as View)

        // The view's height is known only once it has been laid out, so peekHeight is set on show
        // and the sheet opens at full content height.
        dialog.setOnShowListener {
            bottomSheetBehavior.peekHeight = viewDialog.height
        }
        dialog.show()

        // The window is resized after show(), giving tablets a fixed-width sheet at full height.
        if (isTablet) {
            dialog.window?.apply {
                val dialogWidth = root.context.resources.getDimension(R.dimen.tablet_small_dialog_width)
                setLayout(root.dp(dialogWidth), ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    /**
     * The page calls these methods from JavaScript. changedData, once set, takes the place of the
     * data passed at creation.
     */
    class WebAppInterface(private val data: String?, private val presenter: ScormPresenter) {
        private val scormStatusProvider = BaseApp.getApplication().assembly.getInstance(ScormStatusProvider::class.java)

        private var changedData: String? = null

        @JavascriptInterface
        fun postMessage(message: String) {
            // The data field taken from each progress message becomes what later getMessage calls
            // return.
            changedData = scormStatusProvider.getDataField(message)
            presenter.onScormProgressChanged(message)
        }

        @JavascriptInterface
        fun getMessage(): String {
            // Falls back from the latest posted data to the initial data, then to an empty JSON
            // object.
            return changedData ?: data ?: "{}"
        }

        @JavascriptInterface
        fun onFinish() {
            presenter.onFinish()
        }
    }
}
