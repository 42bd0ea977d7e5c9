/*
 * Header row holder that hands its whole item view to registerClickListener when constructed.
 */
package com.elberex.core.data.components

import android.view.View

class DefaultHeaderHolder(itemView: View, listener: ExpandClickListener) : HeaderHolder(itemView, listener) {

    init {
        registerClickListener(itemView)
    }

}
