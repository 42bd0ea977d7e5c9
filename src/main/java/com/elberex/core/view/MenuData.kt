/*
 * One popup menu entry: icon and text resource ids plus a click action.
 */
package com.elberex.core.view

open class MenuData(val iconId: Int, val textId: Int, val clickListener: () -> Unit)
