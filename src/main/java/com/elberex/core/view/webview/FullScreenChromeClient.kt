/*
 * Shows a web page's full-screen custom view by adding it to parent at full size and hiding
 * content. When full screen ends, it shows content again and removes the view. customView holds
 * the shown view between the two calls.
 */
package com.elberex.core.view.webview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

open class FullScreenChromeClient constructor(
    val parent: ViewGroup,
    val content: ViewGroup
) : WebChromeClient() {

    private var customView: View? = null
    /**
     * One params object is reused for each custom view shown.
     */
    private val matchParentLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        customView = view
        customView?.let {
            it.layoutParams = matchParentLayout
            parent.addView(it)
            content.visibility = View.GONE
        }
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        content.visibility = View.VISIBLE
        parent.removeView(customView)
        customView = null
    }
}
