/*
 * Callback that receives the adapter position of a tapped row.
 */
package com.elberex.tasks.screens.process.file_chooser_adapter

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
