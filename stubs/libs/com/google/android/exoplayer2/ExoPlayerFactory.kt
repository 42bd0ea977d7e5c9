/*
 * Stand-in for ExoPlayerFactory, which ExoPlayer dropped before the served 2.14.2. Its one
 * called member hands on to SimpleExoPlayer.Builder of the served ExoPlayer.
 */
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.trackselection.TrackSelector

object ExoPlayerFactory {

    @JvmStatic
    fun newSimpleInstance(context: Context, trackSelector: TrackSelector, loadControl: LoadControl): SimpleExoPlayer =
        SimpleExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()
}
