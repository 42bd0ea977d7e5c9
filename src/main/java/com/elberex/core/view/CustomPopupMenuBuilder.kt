/*
 * Builds a fixed-width popup window that lists icon-and-text menu items under an anchor view.
 * Callers chain setAnchorView and addItem, then call build with a context to create the window and
 * fill the adapter, and only then show. The adapter gets this builder as its DismissPopup, so a
 * tapped item can close the window through dismiss. After each layout pass, a listener moves the
 * popup above the anchor when the list cannot fit below it.
 */
package com.elberex.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.dp

internal class CustomPopupMenuBuilder : DismissPopup {

    private val backgroundId = R.layout.popup_background_layout
    private var popupWindow: PopupWindow? = null
    var popupAdapter = PopupMenuAdapter(this)

    private val items = mutableListOf<MenuData>()
    private var anchorView: View? = null

    fun setPopupWindow(popupWindow: PopupWindow?) {
        this.popupWindow = popupWindow
    }

    fun getPopupWindow() = popupWindow

    fun setAnchorView(targetView: View): CustomPopupMenuBuilder {
        this.anchorView = targetView
        return this
    }

    fun addItem(iconId: Int, textId: Int, listener: () -> Unit): CustomPopupMenuBuilder {
        items.add(MenuData(iconId, textId, listener))
        return this
    }

    @SuppressLint("InflateParams")
    fun build(context: Context): CustomPopupMenuBuilder {
        val view = View.inflate(context, backgroundId, null)
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)

        // 230 dp wide, as tall as its content, and focusable through the last argument.
        popupWindow = PopupWindow(
            view,
            dp(context, 230f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true,
        )

        popupAdapter.apply {
            setItems(items)
            list.adapter = this
        }

        // If the list doesn't fit below the anchor, show the popup above it instead.
        val viewTreeObserver = list.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener {
            popupWindow?.let { pw ->
                val listHeight = list.childCount * list.getChildAt(0).height
                val maxHeight = list.height
                // The list's actual height being smaller means it was clipped below the anchor.
                if (maxHeight < listHeight) {
                    val cardContentLayoutParams =
                        view?.findViewById<View>(R.id.card_content)?.layoutParams
                    val marginLayoutParams =
                        if (cardContentLayoutParams is ViewGroup.MarginLayoutParams) {
                            cardContentLayoutParams
                        } else {
                            null
                        }
                    val cardContentMargin =
                        (marginLayoutParams?.topMargin ?: 0) +
                                (marginLayoutParams?.bottomMargin ?: 0)

                    // The negative y offset lifts the popup by its list height, the card's margins
                    // and the anchor's height, e.g. 192 + 16 + 40 gives -248, so its bottom sits
                    // at the anchor's top.
                    pw.dismiss()
                    pw.showAsDropDown(anchorView, 0, -listHeight - cardContentMargin - (anchorView?.height
                        ?: 0))
                }
            }
        }

        return this
    }

    fun show() {
        popupWindow?.showAsDropDown(anchorView)
    }

    override fun dismiss() {
        popupWindow?.dismiss()
    }
}
