package com.elberex.core.screens.details

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/**
 * View of a details screen. Lays the placeholder of getPlaceHolderLayoutId over its content while
 * the data are being received and takes it away once they are shown.
 */
abstract class BaseDetailsView<PRESENTER : Presenter<*, *, *, *>> : AndroidView<PRESENTER>() {

    private var placeHolder: View? = null

    open fun getPlaceHolderLayoutId(): Int = 0

    override fun onRootInitialized(root: View) {
        super.onRootInitialized(root)
        val layoutId = getPlaceHolderLayoutId()
        if (layoutId != 0 && root is ViewGroup) {
            placeHolder = LayoutInflater.from(root.context).inflate(layoutId, root, false).also {
                it.visibility = View.GONE
                root.addView(it)
            }
        }
    }

    open fun showPlaceHolder() {
        placeHolder?.let {
            it.visibility = View.VISIBLE
            it.bringToFront()
        }
    }

    open fun hidePlaceHolder() {
        placeHolder?.visibility = View.GONE
    }

    /**
     * The presenter has shown its data.
     */
    open fun onDataLoaded() {
        hidePlaceHolder()
    }

    /**
     * The presenter found nothing to show: the placeholder stays over the content.
     */
    open fun onDataNotLoaded() {
        showPlaceHolder()
    }

    open fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun hideKeyboard(view: View) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun dpToPx(dp: Float): Int = (dp * context.resources.displayMetrics.density).toInt()

    fun pxToDp(px: Int): Float = px / context.resources.displayMetrics.density
}
