/*
 * Small extension helpers for views, contexts and generic values: setting a drawable as
 * background, inflating a layout without attaching it, running a callback on null, and dp-to-pixel
 * conversion. Three helpers set up an ElberexEditText as a clear field, a password toggle or a
 * read-only dropdown by giving it a right drawable and action. The last one compares dotted
 * version strings part by part.
 */
package com.elberex.commonresources

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.elberex_edit_text.ClearTextClickAction
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HideActionOnEmptyInputListener
import com.elberex.commonresources.views.elberex_edit_text.TogglePasswordClickAction

fun View.background(res: Int) {
    background = ContextCompat.getDrawable(context, res)
}

/**
 * The view is not attached, so the parent only supplies layout params and the caller must add it.
 */
fun ViewGroup.inflate(res: Int) =
    LayoutInflater.from(context).inflate(res, this, false)

/**
 * The callback runs only when the receiver is null. Otherwise nothing happens.
 */
fun <T> T.ifNull(callback: () -> Unit) {
    if (this == null) {
        callback.invoke()
    }
}

/**
 * The Float variant keeps the fraction. The Int variants truncate, so 3 dp at density 1.5 is 4.5
 * and becomes 4.
 */
fun Context.dp(dp: Float): Float = dp * this.resources.displayMetrics.density

fun Context.dp(dp: Int): Int = (dp * this.resources.displayMetrics.density).toInt()

fun View.dp(value: Float): Int = (value * this.context.resources.displayMetrics.density).toInt()

fun ElberexEditText.clearable() {
    addTextChangedListener(HideActionOnEmptyInputListener(this))
    setDrawableRight(
        ContextCompat.getDrawable(context, R.drawable.ic_cancel)
    )
    setActionRight(ClearTextClickAction())
}

fun ElberexEditText.passwordToggle() {
    // The password variation bit is OR-ed into the current input type rather than replacing it.
    inputType = inputType or InputType.TYPE_TEXT_VARIATION_PASSWORD
    setDrawableRightTint(ContextCompat.getColorStateList(context, R.color.sl_eye_color))
    setDrawableRight(
        ContextCompat.getDrawable(context, R.drawable.selector_eye)
    )
    setActionRight(TogglePasswordClickAction())
    // The field starts unselected, which is the state the eye selector drawable and its tint list
    // read.
    isSelected = false
}

fun ElberexEditText.dropDown() {
    readOnly()
    isLongClickable = false
    setDrawableRight(
        ContextCompat.getDrawable(context, R.drawable.ic_dropdown)
    )
}

/**
 * Parts are compared as integers, not text. For example, "1.10" against "1.9" compares 10 with 9
 * and returns true. A part that is not a number makes toInt throw.
 */
fun String.versionMoreThen(other: String): Boolean {
    val regex = "\\.".toRegex()
    val thisDivided = split(regex).map { it.toInt() }.toMutableList()
    val versionDivided = other.split(regex).map { it.toInt() }.toMutableList()

    // Pad the shorter version with zeros so both have the same number of parts
    if (thisDivided.size < versionDivided.size) {
        for (i in thisDivided.size until versionDivided.size) {
            thisDivided.add(0)
        }
    }

    if (versionDivided.size < thisDivided.size) {
        for (i in versionDivided.size until thisDivided.size) {
            versionDivided.add(0)
        }
    }

    // The first part that differs decides the result. If all parts are equal, the answer is false,
    // so equal versions are not "more".
    for (i in thisDivided.indices) {
        if (thisDivided[i] - versionDivided[i] != 0) {
            return thisDivided[i] > versionDivided[i]
        }
    }
    return false
}
