/*
 * Android view of the interactive-catalogue screen: it binds a web view, a title and a favourite
 * icon and forwards taps to InteractiveCatalogPresenter. The presenter calls setHtmlFile with the
 * unzipped directory, and when the page finishes loading the web view client reports back through
 * onHtmlLoaded. The other methods are display calls made by the presenter: the favourite icon
 * state, short or long notices, and a dialog asking the user to download first.
 */
package com.elberex.info.screens.interactive

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.elberex.core.services.Notifier
import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView
import java.io.File

/**
 * Shows the unzipped HTML of an interactive catalogue in a web view, with its title and
 * favourite toggle in a bar of its own.
 */
class InteractiveCatalogAndroidView : AndroidView<InteractiveCatalogPresenter>() {

    /**
     * Lazy lookups that need root to be inflated; bindView is the first to touch them.
     */
    private val webView by lazy { root.findViewById<WebView>(R.id.interactive_web_view) }
    private val titleView by lazy { root.findViewById<android.widget.TextView>(R.id.interactive_title) }
    private val favoriteView by lazy { root.findViewById<android.widget.ImageView>(R.id.interactive_favorite) }

    override fun getLayoutId(): Int = R.layout.screen_info_interactive

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindView(root: View) {
        // JavaScript and file access are enabled so the local HTML, loaded by file URI, can run
        // its scripts and read its own files.
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.webViewClient = object : WebViewClient() {
            // Called after every finished page load, so navigating inside the catalogue calls
            // onHtmlLoaded again.
            override fun onPageFinished(view: WebView?, url: String?) {
                presenter.onHtmlLoaded()
            }
        }
        favoriteView.setOnClickListener { presenter.onFavoriteClick() }
        // Back goes straight to the router without involving the presenter.
        root.findViewById<View>(R.id.interactive_back).setOnClickListener { presenter.router.back() }
    }

    /**
     * The path is the directory the catalogue was unzipped into; its start page is index.html.
     */
    fun setHtmlFile(path: String) {
        // Example: path "/data/cat" loads the URI of /data/cat/index.html.
        webView.loadUrl(File(path, "index.html").toURI().toString())
    }

    override fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setIsFavoriteActive() {
        favoriteView.setImageResource(R.drawable.ic_bookmark_active)
    }

    fun setIsFavoriteInactive() {
        favoriteView.setImageResource(R.drawable.ic_bookmark)
    }

    fun showFavoriteAddedMessage() {
        Notifier.notify(root, R.string.common_in_favorites_text, Notifier.Length.SHORT)
    }

    fun showFavoriteRemovedMessage() {
        Notifier.notify(root, R.string.info_favorite_removed_text, Notifier.Length.SHORT)
    }

    fun showNoFreeSpaceToast() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showUnzipErrorToast() {
        Notifier.notify(root, R.string.info_catalog_open_error_text, Notifier.Length.LONG)
    }

    /**
     * The only button is OK, and it just closes the dialog.
     */
    fun showNeedDownloadDialog() {
        AlertDialog.Builder(context)
            .setMessage(R.string.info_catalog_need_download_text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
