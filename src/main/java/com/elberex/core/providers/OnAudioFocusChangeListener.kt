/*
 * Callbacks for gaining and losing audio focus.
 */
package com.elberex.core.providers

interface OnAudioFocusChangeListener {
    fun onFocusGain()
    fun onFocusLoss()
}
