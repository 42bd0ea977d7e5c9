/*
 * Shows a presentation in a WebView, loaded from either a remote URL or a locally served one, and
 * reports page events to the presenter. bindView has to run before the other methods, because it
 * sets up the WebView settings, cookies, the toolbar menu and both clients, and the lazy view
 * fields look up their views in root the first time they are used. After that, the presenter
 * drives the screen through openUrl or openUrlLocal and through the network bar methods. The
 * network bar methods share hideNetworkBarRunnable and refreshMenuItem, so each new bar state
 * cancels any auto-hide that is still pending. On phones the toolbar follows the screen
 * orientation; on tablets it always stays visible.
 */
package com.elberex.core.screens.presentation

import android.Manifest
import android.content.res.Configuration
import android.net.http.SslError
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.Notifier
import com.elberex.core.services.WebViewAssetLoaderProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.core.utils.SupportSslCertificate
import com.elberex.core.utils.requestPermissions
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.view.webview.FullScreenChromeClient
import com.elberex.screens.android.screen.base.AndroidView

import java.security.cert.CertificateException
import java.security.cert.X509Certificate

/** Экран презентации */
open class PresentationAndroidView<Self : PresentationAndroidView<Self, P>, P : PresentationPresenter<P, Self, *, *>> : AndroidView<P>(),
                                                                                                                        ContentScreen {
    /**
     * These dependencies come from the application assembly when the object is constructed.
     */
    private val linkHandler: LinkHandler = BaseApp.getApplication().assembly.getInstance(LinkHandler::class.java)
    private val analyticTracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    private val logoController: LogoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)
    private val isTablet: Boolean = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    /**
     * This is lazy, so the SSL configuration is resolved only when the first SSL error arrives.
     */
    private val sslConfiguration: SslConfiguration by lazy { BaseApp.getApplication().assembly.getInstance(SslConfiguration::class.java) }

    /**
     * This is the loaded URL with its last path segment removed, and handleUrl keeps a navigation
     * inside the WebView only when the target starts with it. For example, "a/b/index.html" gives
     * "a/b", so "a/b/slide2.html" stays in the WebView.
     */
    private var startUrl: String = ""
    private val refreshMenuItem: MenuItem by lazy { root.findViewById<ElberexToolbar>(R.id.toolbar).menu.findItem(R.id.sync) }

    /**
     * The same Runnable instance is used every time, so that removeCallbacks can cancel exactly
     * the hide that postDelayed scheduled.
     */
    private val hideNetworkBarRunnable: Runnable = Runnable { hideNetworkBar() }

    private val webView: WebView by lazy { root.findViewById<WebView>(R.id.web_layout) }
    private val toolbar by lazy { root.findViewById<ElberexToolbar>(R.id.toolbar) }
    private val connectionMessage by lazy { root.findViewById<StatusTextView>(R.id.connection_message) }

    private val webLoader: WebViewAssetLoaderProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(WebViewAssetLoaderProvider::class.java)
    }

    // ========================================
    // AndroidView
    // ========================================


    @Suppress("DEPRECATION")
    override fun bindView(view: View) {
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true

        if (isTablet) {
            logoController.attachToolbar(toolbar)
            logoController.showCompanyLogo()
            toolbar.setNavigationOnClickListener { presenter.back() }
        } else {
            toolbar.setNavigationOnClickListener { presenter.back() }
        }

        toolbar.inflateMenu(R.menu.menu_sync)
        // On M and later the refresh item starts hidden and is shown only by
        // setNetworkUnstableBar. Below M it stays visible from the start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshMenuItem.isVisible = false
        }

        refreshMenuItem.setOnMenuItemClickListener {
            // A click goes to a different presenter method depending on the API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                presenter.onRefreshClick()
            } else {
                presenter.onRefreshClickSupport()
            }
            return@setOnMenuItemClickListener true
        }

        // Applies the current orientation here, because onConfigurationChanged only reports later
        // changes.
        showToolbarByOrientation(view.context.resources.configuration.orientation)

        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are enabled for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        webView.settings.builtInZoomControls = true
        @Suppress("DEPRECATION")
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(true)
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Every request is first offered to the asset loader; a null result lets the WebView
            // fetch the resource itself.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                return webLoader.assetLoader.shouldInterceptRequest(request.url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                presenter.onPageLoaded()
            }

            private fun handleUrl(url: String): Boolean {
                // Returning false keeps the navigation inside the WebView. For any other URL,
                // LinkHandler's result tells the WebView whether the load was taken over.
                return if (url.startsWith(startUrl)) {
                    false
                } else {
                    linkHandler.handle(url)
                }
            }

            private fun handleError(code: Int?, url: String?) {
                // A failed favicon request is ignored, so a missing icon does not mark the page as
                // failed.
                if (url?.endsWith("favicon.ico") == true) {
                    return
                }

                // Only a host lookup failure reaches the presenter; every other error code is
                // dropped here.
                if (code == WebViewClient.ERROR_HOST_LOOKUP) {
                    presenter.onPageError()
                }
            }

            // This overload is used on N and later, and the deprecated one below serves older
            // versions; both end up in handleUrl.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return handleUrl(request.url.toString())
            }

            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null url becomes the text "null" and goes through handleUrl like any other
                // value.
                return handleUrl(url.toString())
            }

            @Suppress("DEPRECATION")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                handleError(errorCode, failingUrl)
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only the URL path is passed here, which is enough for the favicon suffix check.
                handleError(error?.errorCode, request?.url?.path)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The page proceeds only when the server certificate can be turned into an
                // X509Certificate and the configured trust manager accepts it. Any exception,
                // including a missing certificate, cancels the load and reports a page error.
                try {
                    // Only proceed when the certificate could be checked against the configured trust manager
                    val certificate: X509Certificate = error?.certificate?.let {
                        SupportSslCertificate.getX509Certificate(it)
                    } ?: throw CertificateException("Server certificate is unavailable")
                    sslConfiguration.trustManager.checkServerTrusted(
                        arrayOf(certificate),
                        "generic"
                    )
                    handler?.proceed()
                } catch (ignore: Throwable) {
                    handler?.cancel()
                    presenter.onPageError()
                }
            }
        }

        // Downloads started in the page are passed to PresentationInnerContentLauncher.
        webView.setDownloadListener(PresentationInnerContentLauncher(context))
        // The chrome client receives the activity's content container together with the WebView.
        webView.setWebChromeClient(object : FullScreenChromeClient(activity.findViewById<ViewGroup>(android.R.id.content), webView) {
            override fun onPermissionRequest(request: PermissionRequest) {
                // Maps the web capture resources to Android permissions: audio maps to
                // RECORD_AUDIO and video to CAMERA. Any other resource is dropped and is never
                // granted.
                val pairs: Map<String, String> = request.resources.mapNotNull {
                    when (it) {
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> it to Manifest.permission.RECORD_AUDIO
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> it to Manifest.permission.CAMERA
                        else -> null
                    }
                }.toMap()

                // If the permissions are granted, only the mapped resources are granted to the
                // page; otherwise the whole request is denied.
                requestPermissions(activity, *pairs.values.toTypedArray()) {
                    if (it) {
                        request.grant(pairs.keys.toTypedArray())
                    } else {
                        request.deny()
                    }
                }
            }

            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(cm)
            }
        })
    }

    override fun setTitle(title: String?) {
        toolbar.title = title
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // newConfig can be null, and in that case the toolbar is left as it is.
        newConfig?.orientation?.let { showToolbarByOrientation(it) }
    }

    fun showToolbarByOrientation(orientation: Int) {
        // On phones the toolbar is shown only in portrait, for example ORIENTATION_LANDSCAPE hides
        // it; on tablets it is always shown.
        if (!isTablet) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                toolbar.visible()
            } else {
                toolbar.gone()
            }
        } else {
            toolbar.visible()
        }
    }


    override fun getLayoutId(): Int = R.layout.screen_presentation

    fun openUrl(url: String) {
        // startUrl is set before loading, so the first navigation callbacks already see the new
        // prefix.
        startUrl = url.substringBeforeLast("/")
        webView.loadUrl(url)
        webView.visibility = View.VISIBLE
    }

    fun openUrlLocal(url: String) {
        // The local URL is mapped by webLoader, and startUrl is taken from the mapped URL, so
        // links inside the local package stay in the WebView.
        val uri = webLoader.getLocalUrl(url)
        startUrl = uri.substringBeforeLast("/")
        webView.loadUrl(uri)
        webView.visibility = View.VISIBLE
    }

    override fun destroy() {
        super.destroy()
        // The WebView is destroyed after super.destroy has run.
        webView.destroy()
    }

    fun showUnzipErrorToast() {
        Notifier.notify(root, R.string.info_error_unzip_fail, Notifier.Length.LONG)
    }

    fun setNetworkUnstableBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStringProvider(CommonResourcesStringProvider(context))
        connectionMessage.setStatus(StatusMaterial.FAILURE)
        connectionMessage.text = context.string(R.string.common_no_network)
        // Cancels a pending hide left over from an earlier online state, so that this bar stays on
        // screen.
        root.removeCallbacks(hideNetworkBarRunnable)
        // The refresh item is made visible only in the unstable state.
        refreshMenuItem.isVisible = true
    }

    fun setNetworkConnectingBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStatus(StatusMaterial.IN_PROGRESS)
        connectionMessage.text = context.string(R.string.common_connecting_text)
        root.removeCallbacks(hideNetworkBarRunnable)
        refreshMenuItem.isVisible = false
    }

    fun setNetworkOnlineBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStatus(StatusMaterial.SUCCESS)
        connectionMessage.text = context.string(R.string.common_connected_to_the_internet_text)
        root.removeCallbacks(hideNetworkBarRunnable)
        // The online bar hides itself after 5000 ms unless another bar state replaces it first.
        root.postDelayed(hideNetworkBarRunnable, 5000)
        refreshMenuItem.isVisible = false
    }

    fun hideNetworkBar() {
        // Removing the callback first means that a direct call does not leave the timer waiting to
        // run a second time.
        root.removeCallbacks(hideNetworkBarRunnable)
        connectionMessage.visibility = View.GONE
        refreshMenuItem.isVisible = false
    }

    /**
     * Lets the presenter show the refresh item again on devices below M.
     */
    fun showRefreshItemSupport() {
        refreshMenuItem.isVisible = true
    }

    fun refresh() {
        webView.reload()
    }

    fun showNetworkErrorToast() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }
}
