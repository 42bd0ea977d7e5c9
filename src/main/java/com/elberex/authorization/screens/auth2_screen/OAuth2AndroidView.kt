/*
 * Hosts a WebView that takes the user through a web sign-in and reports the outcome to the
 * presenter. bindView sets up the WebView and installs a client: each navigation is checked by the
 * WebUrlHandler given to setUrlHandler, and when it matches, that URL's query parameters go to
 * presenter.handleResult. Main-frame HTTP and load errors go to presenter.checkErrors, HTTP auth
 * challenges get a login dialog, and SSL errors proceed only once the shared trust manager accepts
 * the certificate. openUrl starts the flow; set the handler before any navigation, since with no
 * handler every URL counts as unfinished.
 */
package com.elberex.authorization.screens.auth2_screen

import android.graphics.Bitmap
import android.net.http.SslError
import android.view.LayoutInflater
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import com.elberex.authorization.R
import com.elberex.authorization.services.WebUrlHandler
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.services.Notifier
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.core.utils.SupportSslCertificate
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class OAuth2AndroidView : AndroidView<OAuth2Presenter>() {
    private val webView by bind<WebView>(R.id.web_layout)
    /**
     * Null means no redirect is ever detected, and every URL is loaded as normal.
     */
    var handler: WebUrlHandler? = null
    /**
     * Resolved from the app assembly on first use, which happens when an SSL error first arrives.
     */
    private val sslConfiguration: SslConfiguration by lazy {
        BaseApp.application.assembly.getInstance(SslConfiguration::class.java)
    }

    override fun getLayoutId(): Int = R.layout.screen_oauth

    override fun bindView(view: View) = with(webView) {
        with(settings) {
            setJavaScriptEnabled(true)
            // Forces software rendering for this WebView.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            setDomStorageEnabled(true)
        }
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()

                // With no handler, isCompleted is false and the URL is simply loaded.
                val isCompleted = this@OAuth2AndroidView.handler?.checkDomain(url) ?: false

                if (isCompleted) {
                    // Stops the page that reached the redirect target, then passes its query
                    // parameters, or an empty map, to the presenter.
                    webView.stopLoading()
                    presenter.handleResult(this@OAuth2AndroidView.handler?.getQueryParams(url) ?: HashMap())
                } else {
                    // The view loads the URL itself and returns true, so the WebView does not load
                    // it a second time.
                    webView.loadUrl(request.url.toString())
                }

                return !isCompleted
            }

            // Older overload with the same logic, except that it does not call stopLoading on
            // completion.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val isCompleted = this@OAuth2AndroidView.handler?.checkDomain(url) ?: false

                if (isCompleted) {
                    presenter.handleResult(this@OAuth2AndroidView.handler?.getQueryParams(url) ?: HashMap())
                } else {
                    webView.loadUrl(url)
                }

                return !isCompleted
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                // Sub-resource failures are ignored; only the main page's status code and reason
                // reach the presenter, with an empty reason when none was given.
                if (request.isForMainFrame) {
                    presenter.checkErrors(request.url.toString(), errorResponse.statusCode, errorResponse.reasonPhrase
                            ?: "")
                }
                super.onReceivedHttpError(view, request, errorResponse)
            }


            override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler, host: String?, realm: String?) {
                // Shows a login and password dialog; the auth handler proceeds only when OK is
                // tapped, with whatever text was typed.
                val layout = LayoutInflater.from(this@OAuth2AndroidView.context).inflate(R.layout.dialog_oauth2_login, null)
                val loginEdit = layout.findViewById<EditText>(R.id.login)
                val passwordEdit = layout.findViewById<EditText>(R.id.password)

                with(MaterialAlertDialogBuilder(this@OAuth2AndroidView.context)) {
                    setView(layout)
                    setPositiveButton(android.R.string.ok) { _, _ ->
                        handler.proceed(loginEdit.text.toString(), passwordEdit.text.toString())
                    }
                    show()
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String) {
                // Host lookup and unsupported-scheme failures are not reported from this overload.
                if (errorCode != WebViewClient.ERROR_HOST_LOOKUP && errorCode != ERROR_UNSUPPORTED_SCHEME)
                    presenter.checkErrors(failingUrl, errorCode, description ?: "")

                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
                if (request.isForMainFrame) {
                    // A missing error object is reported as code 0, and a null description becomes
                    // the text "null" through toString.
                    presenter.checkErrors(request.url.toString(), error?.errorCode
                            ?: 0, error?.description.toString())
                }
                super.onReceivedError(view, request, error)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // The progress indicator is shown while a page loads and hidden once loading
                // finishes.
                fadeInProgress()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                fadeOutProgress()
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                try {
                    // Only proceed when the certificate was actually verified by the trust manager
                    var trusted = false
                    // Proceeds only when there is an error with a certificate that can be turned
                    // into an X509 certificate and that passes checkServerTrusted.
                    with(error) {
                        if (this != null) {
                            certificate?.let {
                                SupportSslCertificate.getX509Certificate(it)?.let {
                                    // If the trust manager rejects the chain it throws, so trusted
                                    // stays false and the catch below cancels.
                                    sslConfiguration.trustManager.checkServerTrusted(arrayOf(it), "generic")
                                    trusted = true
                                }
                            }
                        }
                    }
                    if (trusted) {
                        handler?.proceed()
                    } else {
                        handler?.cancel()
                        // Cancelling the request also tells the presenter that there is no result.
                        presenter.onEmpty()
                    }
                } catch (e: Throwable) {
                    handler?.cancel()
                    presenter.onEmpty()
                }
            }
        }
        webChromeClient = object: WebChromeClient() {
            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                // Returning true marks console messages as handled, so the WebView does not log
                // them.
                return true
            }
        }
    }

    fun showErrorNetwork(errorCode: Int?, description: String?) {
        // Only error code -2 shows the connection notice; other codes do nothing here.
        if (errorCode != null && errorCode == -2) {
            showConnectionError()
        }
    }

    fun setUrlHandler(handler: WebUrlHandler?) {
        this.handler = handler
    }

    fun openUrl(uri: String) {
        // The handler may rewrite the URI before loading; with no handler, or a null result, the
        // raw URI is loaded.
        webView.loadUrl(handler?.getContentUri(uri) ?: uri)
    }

    /**
     * Shows a long notice on the root view.
     */
    fun showConnectionError() =
            Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
}
