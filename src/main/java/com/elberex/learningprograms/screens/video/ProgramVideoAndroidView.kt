/*
 * Runs the video screen's UI. bindView finds the player, the bottom control bar and the video
 * surface, and it must run before setMarkers, which uses that control bar. Interaction popups and
 * the toolbar item report back to the presenter: onStartInteraction receives the interaction id
 * and a type, and onShowMenuClick handles the menu item. Popups are not cancelable, so the user
 * must press a button, and on tablets their width is capped.
 */
package com.elberex.learningprograms.screens.video

import android.app.Dialog
import android.graphics.Color
import android.view.Menu
import android.view.MenuItem
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.elberex.core.quantityString
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.utils.StringUtils
import com.elberex.learning_programs.R
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import javax.inject.Inject

class ProgramVideoAndroidView @Inject constructor(@IsTablet val isTablet: Boolean) : ExoPlayerVideoView<ProgramVideoAndroidView, ProgramVideoPresenter>() {

    private lateinit var videoPlayer: PlayerView

    /**
     * Set in prepareMenu and null until then, which makes the show and hide calls do nothing. Only
     * its id is used later.
     */
    private var interactionsMenu: MenuItem? = null

    private var textureView: TextureView? = null

    private lateinit var videoControlBottomBar: PlayerControlBottomBarView

    override fun bindView(view: View) {
        super.bindView(view)
        videoControlBottomBar = view.findViewById(R.id.video_bottom_control)
        videoPlayer = view.findViewById(R.id.video_view)

        // The player surface is the first TextureView inside the content frame
        val contentFrame = view.findViewById<FrameLayout>(R.id.exo_content_frame)
        val childCount = contentFrame.childCount
        var textureChild: View? = null
        var i = 0
        // Scans the content frame's children in order and stops at the first TextureView found.
        loop@ while (i <= childCount) {
            val child = contentFrame.getChildAt(i++)
            when (child) {
                is TextureView -> {
                    textureChild = child
                    break@loop
                }
            }
        }
        textureView = textureChild as TextureView

    }

    fun showTrainingNotFinishedToast() {
        Toast.makeText(context, R.string.learn_fin_test_not_fin_err_alert_text, Toast.LENGTH_LONG).show()
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)

        interactionsMenu = toolbar.menu?.findItem(R.id.show_menu)
        toolbar.setTitleTextColor(Color.WHITE)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_video_interactions
    }

    /**
     * Every item is reported as handled, even ids other than show_menu, which do nothing.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.show_menu -> {
                presenter.onShowMenuClick()
            }
        }
        return true
    }

    /**
     * The error view is hidden and the title is set only when interactionTitle is non-empty. Watch
     * passes "video" as the type and skip passes null, and both then dismiss the dialog.
     */
    fun showVideoPopup(interactionTitle: String, interactionId: Int) {
        val builder = MaterialAlertDialogBuilder(context)
        val view = View.inflate(context, R.layout.dialog_popup_video_alert, null)
        val error: View = view.findViewById(R.id.error)
        val title: TextView = view.findViewById(R.id.title)
        if (!StringUtils.isEmpty(interactionTitle)) {
            error.visibility = View.GONE
            title.text = interactionTitle
        }
        val builderDialog = builder.setView(view).setCancelable(false)

        val dialog = builderDialog.show()
        if(isTablet){
            resizeDialog(dialog)
        }
        view.findViewById<View>(R.id.watch)
            .setOnClickListener {
                presenter.onStartInteraction(interactionId, "video")
                dialog.dismiss()
            }

        view.findViewById<View>(R.id.skip)
            .setOnClickListener {
                presenter.onStartInteraction(interactionId, null)
                dialog.dismiss()
            }

    }

    fun showThinkPopup(
        interactionId: Int,
        type: String?,
        scores: Int
    ) {
        val builder = MaterialAlertDialogBuilder(context)
        val view = View.inflate(context, R.layout.dialog_popup_think, null)
        val builderDialog = builder.setView(view).setCancelable(false)
        val dialog = builderDialog.show()
        if(isTablet){
            resizeDialog(dialog)
        }
        // The points line is shown only for a positive score, and the plural resource picks its
        // form from that count.
        if (scores > 0) {
            val scoresText = view.findViewById<TextView>(R.id.scores_text)
            scoresText.visibility = View.VISIBLE
            scoresText.text = quantityString(context, R.plurals.learn_points_for_interactive_text, scores, scores)
        }

        view.findViewById<View>(R.id.start)
            .setOnClickListener {
                presenter.onStartInteraction(interactionId, type)
                dialog.dismiss()
            }
    }

    /**
     * Copies the window's current attributes so that only the width changes. The width is the
     * smaller of the screen width and dialog_alert; for example, a 1200 px screen with a 560 px
     * dimen gives 560 px. A dialog without a window is left unchanged.
     */
    fun resizeDialog(dialog: Dialog){
        val params = WindowManager.LayoutParams()
        val widthPixel = Math.min(context.resources.displayMetrics.widthPixels, context.resources.getDimensionPixelSize(R.dimen.dialog_alert))
        val window = dialog.window
        window?.let {
            params.copyFrom(window.attributes)
            params.width = widthPixel
            window.attributes = params
        }
    }

    /**
     * Clears the old markers first, so each call replaces the whole set, and an empty list leaves
     * no markers.
     */
    fun setMarkers(timeMsList: List<Long>) {
        videoControlBottomBar.clearMarkers()
        timeMsList.forEach {
            videoControlBottomBar.addMarker(it)
        }
    }

    /**
     * Looks the item up by id in the toolbar's current menu instead of using the cached reference.
     * It does nothing before prepareMenu has run or when that id is missing.
     */
    fun hideMenuInteractions() {
        interactionsMenu?.let {
            toolbar.menu.findItem(it.itemId)?.isVisible = false
        }
    }

    fun showMenuInteractions() {
        interactionsMenu?.let {
            toolbar.menu.findItem(it.itemId)?.isVisible = true
        }
    }

}
