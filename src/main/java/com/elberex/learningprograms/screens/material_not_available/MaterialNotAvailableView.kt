/*
 * Shows a bottom sheet that explains why a learning material cannot be opened or downloaded. The
 * presenter's arguments pick one of two layouts. The presenter then calls one of the four init
 * methods to fill the icon, texts and buttons for the case at hand. Each button reports back to
 * the presenter as an update, download or back action. fadeIn and fadeOut swap the real content
 * with a placeholder while the sheet animates.
 */
package com.elberex.learningprograms.screens.material_not_available

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior

class MaterialNotAvailableView : BottomSheetView<MaterialNotAvailablePresenter>() {

    /**
     * Fetched from the application assembly when the view is built, so the assembly must be ready
     * before this view is created.
     */
    private val stringProvider: LearningProgramStringProvider =
        BaseApp.application.assembly.getInstance(LearningProgramStringProvider::class.java)

    override fun bindView(view: View) {
        // The sheet is shown without its header row, leaving only this screen's own layout.
        hideHead()


    }

    /**
     * The content stays hidden behind the placeholder while the sheet expands; fadeOut reverses
     * both visibilities.
     */
    override fun fadeIn(view: View?) {
        container.visibility = View.INVISIBLE
        placeholder.visibility = View.VISIBLE
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)

    }

    override fun fadeOut(view: View?) {
        container.visibility = View.VISIBLE
        placeholder.visibility = View.INVISIBLE
    }

    /**
     * This reads the presenter's arguments, so they must be set before the layout is inflated.
     * fromMaterial true gives the tap layout, false gives the download layout.
     */
    override fun getLayoutId() =
        if(presenter.getArguments().fromMaterial){
            R.layout.screen_material_tap_not_available
        } else{
            R.layout.screen_material_download_not_available
        }


    /**
     * Each view is looked up in root on first access, so none may be touched before inflation. The
     * download button is reached through safe calls, so a layout without that id does not throw.
     */
    private val container by lazy { root.findViewById<View>(R.id.container) }
    private val icon by lazy { root.findViewById<ImageView>(R.id.icon) }
    private val titleText by lazy { root.findViewById<TextView>(R.id.title) }
    private val subtitleText by lazy { root.findViewById<TextView>(R.id.subtitle) }
    private val commonButton by lazy { root.findViewById<ElberexButtonView>(R.id.common_button) }
    private val downloadButton by lazy { root.findViewById<TextView>(R.id.download_button) }
    private val placeholder by lazy { root.findViewById<View>(R.id.placeholder) }

    /**
     * Tap case with an app update available: the single button starts the update and the download
     * button is hidden.
     */
    fun initUpdateAvailableFields() {
        with(stringProvider) {
            icon.setImageDrawable(TintUtils.setDrawableTint(icon.context, R.drawable.ic_update,R.color.secondary))
            titleText.text = updateAppText
            subtitleText.text= materialWillBeAvailableInNewVersionText
            commonButton.text = updateText
            commonButton.setOnClickListener { presenter.onUpdateClick() }

            downloadButton?.visibility = View.GONE
        }
    }

    /**
     * Tap case with no update available: the subtitle is hidden and the button only closes the
     * sheet through presenter.back().
     */
    fun initUpdateNotAvailableFields() {
        with(stringProvider) {
            icon.setImageDrawable(TintUtils.setDrawableTint(context, R.drawable.ic_feature,R.color.secondary))
            titleText.text = materialWillBeAvailableInNextVersionsText
            subtitleText.visibility = View.GONE
            commonButton.text=confirmText
            commonButton.setOnClickListener { presenter.back() }

            downloadButton?.visibility = View.GONE
        }
    }

    /**
     * Download case with an update available: both actions are offered, update and download of the
     * materials that are available.
     */
    fun initUpdateAvailableOnDownloadMaterialsFields() {
        with(stringProvider) {
            icon.setImageDrawable(TintUtils.setDrawableTint(icon.context, R.drawable.ic_update,R.color.secondary))
            titleText.text = updateAppText
            subtitleText.text = notAllMaterialAvailableInCurrentVersion
            commonButton.text = updateText
            commonButton.setOnClickListener { presenter.onUpdateClick() }

            downloadButton?.visibility = View.VISIBLE
            downloadButton?.text = downloadAvailableMaterialsText
            downloadButton?.setOnClickListener { presenter.onDownloadClick() }
        }
    }

    /**
     * Download case with no update: the common button is hidden, so downloading the available
     * materials is the only action left.
     */
    fun initUpdateNotAvailableOnDownloadMaterialsFields() {
        with(stringProvider) {
            icon.setImageDrawable(TintUtils.setDrawableTint(icon.context, R.drawable.ic_exclamation_in_circle,R.color.secondary))
            titleText.text = someMaterialsNotAvailableText
            subtitleText.text = fixInNearTimeText
            commonButton.visibility = View.GONE

            downloadButton?.visibility = View.VISIBLE
            downloadButton?.text = downloadAvailableMaterialsText
            downloadButton?.setOnClickListener { presenter.onDownloadClick() }
        }
    }

    /**
     * The sheet does not expand by itself; fadeIn expands it explicitly.
     */
    override fun isAutoExpandable(): Boolean = false

    override fun isTransparent(): Boolean = true

}
