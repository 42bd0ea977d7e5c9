package com.elberex.core

import android.content.Context

import androidx.annotation.StringRes

/*
 * String lookups with the context as first argument, the form of color(context, res) in
 * Extensions.kt, for code that is not an extension receiver of a Context.
 */

@JvmName("stringOf")
fun string(context: Context, @StringRes stringRes: Int): String = context.string(stringRes)

@JvmName("stringOfArgs")
fun <T> string(context: Context, @StringRes stringRes: Int, vararg args: T): String =
    context.string(stringRes, *args)
