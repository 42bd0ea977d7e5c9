/*
 * Shows an image at its original size in a zoomable PhotoView under a toolbar. The toolbar's
 * navigation button calls presenter.back(). Unlike FullImageView, this view has no injected
 * constructor and gets its ImageHelper from the application assembly.
 */
package com.elberex.core.screens

import android.view.View
import android.widget.Toolbar
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView

class ImageScreenView<ROUTER : BaseRouter> : AndroidView<ImageScreenPresenter<ROUTER>>() {

    override fun getLayoutId(): Int = R.layout.screen_zoom_image

    /**
     * This is resolved when the view is created, so BaseApp.application and its assembly must
     * already be set up by then.
     */
    private val imageHelper: ImageHelper = BaseApp.application.assembly.getInstance(ImageHelper::class.java)

    private val imageView: PhotoView by bind(R.id.image)
    private val toolbar: Toolbar by bind(R.id.toolbar)

    override fun bindView(view: View) {
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
    }

    fun setImage(image: Image){
        val options = ImageOptions(Image.Size.ORIGIN)
        imageHelper.displayImage(imageView, image, options, null)
    }
}
