/*
 * Builds margin-capable layout params for a view by choosing the params class that matches the
 * view's exact runtime type. The new params start from the view's current layoutParams.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

object VerySmartCastLayout {
    // Creates margin layout params of the type matching the exact class of the given view.
    @Throws(Exception::class)
    fun cast(parent:View): ViewGroup.MarginLayoutParams {
        // The match uses the exact class, not instanceof. A subclass of LinearLayout, for example,
        // does not match the LinearLayout branch and reaches the exception.
        return when (parent.javaClass) {
            // The argument's own layoutParams are the source for the copy, so they must already be
            // set on that view.
            LinearLayout::class.java -> LinearLayout.LayoutParams(parent.layoutParams)
            RelativeLayout::class.java -> RelativeLayout.LayoutParams(parent.layoutParams)
            FrameLayout::class.java -> FrameLayout.LayoutParams(parent.layoutParams)
            ViewGroup::class.java -> ViewGroup.MarginLayoutParams(parent.layoutParams)
            // Any class not listed ends in the else branch, which throws a generic Exception
            // naming the class.
            RecyclerView::class.java -> RecyclerView.LayoutParams(parent.layoutParams)
            else -> throw Exception("${parent.javaClass} не поддерживается в VerySmartCastLayout. Добавьте в метод cast новый кейс для создание необходимых layoutParams")
        }
    }
}
