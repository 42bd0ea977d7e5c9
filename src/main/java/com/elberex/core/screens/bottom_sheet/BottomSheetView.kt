/*
 * Wraps a screen's content view inside a hideable bottom sheet. The sheet layout is inflated
 * before the base initialization runs, and once the base root exists it is moved into the sheet's
 * scroll container. The sheet starts hidden and, when auto-expand is on, opens on its first
 * layout. Any move to the hidden state, from the close button or a tap outside the sheet, calls
 * the presenter's back. The sheet wrapper, not the content root, is what gets added to and removed
 * from the host container.
 */
package com.elberex.core.screens.bottom_sheet

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class BottomSheetView<PRESENTER : Presenter<*, *, *, *>> : AndroidView<PRESENTER>() {
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var rootForChild: ViewGroup

    private val close: AppCompatImageView by lazy { rootForChild.findViewById(R.id.close) }
    private val nestedScrollContainer: NestedScrollView by lazy { rootForChild.findViewById(R.id.nested_scroll_container) }
    private val bottomSheetLayout: LinearLayout by lazy { rootForChild.findViewById(R.id.bottom_sheet) }
    private val titleBottomSheet: TextView by lazy { rootForChild.findViewById(R.id.title_bottom_sheet) }
    private val head: LinearLayout by lazy { rootForChild.findViewById(R.id.head) }

    protected open fun isAutoExpandable(): Boolean = true

    protected open fun matchParentBottomSheetHeight(): Boolean = false

    open fun getTitleBottomSheet(): String = ""

    override fun initAndroidView(container: ViewGroup?, progress: View?, activity: Activity?) {
        // This must run before the base initialization, because the lazy views and the overridden
        // getRoot read rootForChild and would throw while it is unset.
        rootForChild = LayoutInflater.from(activity).inflate(
            R.layout.screen_bottom_sheet, container, false
        ) as ViewGroup

        super.initAndroidView(container, progress, activity)

        close.setOnClickListener {
            hideKeyboard()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        titleBottomSheet.text = getTitleBottomSheet()

        // The close listener above already reads bottomSheetBehavior, but only when clicked, by
        // which time it has been set here.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout)
        bottomSheetBehavior.isHideable = true
        // With skipCollapsed, dragging down from expanded goes straight to hidden instead of
        // stopping at a peek height.
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Hiding the sheet closes the screen
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    presenter.back()
                }
            }
        })

        if (isAutoExpandable()) {
            val onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                    // Removing itself limits the expansion to the first layout pass; otherwise
                    // every later layout would force the sheet open again.
                    rootForChild.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            }
            rootForChild.getViewTreeObserver()?.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }

        // A tap on the area around the sheet dismisses it the same way as the close button.
        rootForChild.setOnClickListener({
            hideKeyboard()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        })
        // Starting hidden lets the layout listener slide the sheet open; without auto-expand it
        // stays hidden until setStateBottomSheet changes it.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

    }

    override fun onRootInitialized(root: View?) {
        super.onRootInitialized(root)
        // The screen's own root goes into the sheet's scrollable area, so its content scrolls
        // within the sheet.
        addToContainerView(nestedScrollContainer)
    }


    protected fun setStateBottomSheet(state: Int) {
        bottomSheetBehavior.state = state
    }

    /**
     * Subclasses get the content view here, since getRoot returns the sheet wrapper.
     */
    protected val superRoot: View
        get() = super.getRoot()

    override fun getRoot(): View {
        return rootForChild
    }

    protected fun addToContainerView(containerView: ViewGroup) {
        containerView.addView(super.getRoot())
    }

    override fun addToContainer(container: ViewGroup) {
        container.addView(rootForChild)
    }

    override fun removeFromContainer(container: ViewGroup) {
        container.removeView(rootForChild)
    }

    /**
     * For example, 16 dp at density 2.0 gives 32 px; toInt drops any fraction.
     */
    fun dpToPx(dp: Float): Int = (dp * context.resources.displayMetrics.density).toInt()

    fun hideCloseButton() {
        close.visibility = View.GONE
    }

    fun showCloseButton() {
        close.visibility = View.VISIBLE
    }

    fun hideHead() {
        head.visibility = View.GONE
    }
}
