/*
 * Shows the cropper's picture and sends the done and cancel buttons to the presenter, which does
 * the crop.
 */
package com.elberex.core.screens.cropper_screen

import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView

class CropperAndroidView : AndroidView<CropperPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_cropper

    override fun bindView(root: View) {
        root.findViewById<View>(R.id.cropper_done).setOnClickListener { presenter.onDoneClick() }
        root.findViewById<View>(R.id.cropper_cancel).setOnClickListener { presenter.onCancelClick() }
    }

    fun showImage(path: String) {
        // a file path or a file:// or content:// address
        val uri = Uri.parse(path)
        val image = root.findViewById<ImageView>(R.id.cropper_image)
        if (uri.scheme == null || uri.scheme == "file") image.setImageBitmap(BitmapFactory.decodeFile(uri.path)) else image.setImageURI(uri)
    }
}
