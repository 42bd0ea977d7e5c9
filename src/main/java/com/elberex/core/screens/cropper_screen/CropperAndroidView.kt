package com.elberex.core.screens.cropper_screen

import android.graphics.BitmapFactory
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
        root.findViewById<ImageView>(R.id.cropper_image).setImageBitmap(BitmapFactory.decodeFile(path))
    }
}
