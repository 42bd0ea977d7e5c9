package com.elberex.core.screens.cropper_screen

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import java.io.File
import kotlin.math.min

/**
 * Shows the picture; on done crops its centre to the frame, saves it beside the cache and returns
 * the new path to the callback, which closes the cropper. Cancel closes without a result.
 */
class CropperPresenter : Presenter<BaseRouter, CropperAndroidView, Interactor, CropperScreenArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        view.showImage(arguments.path)
    }

    fun onDoneClick() {
        // The callers hand a file path or a picker's file:// or content:// address.
        val uri = Uri.parse(arguments.path)
        val source = if (uri.scheme == null || uri.scheme == "file") BitmapFactory.decodeFile(uri.path)
            else view.context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (source == null) {
            back()
            return
        }
        val cropped = crop(source, if (arguments.wide) 16f / 9f else 1f)
        val file = File(view.context.cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The caller leaves the cropper when it has used the picture (both callers go back).
        arguments.callback.onCropped(file.absolutePath)
    }

    fun onCancelClick() = back()

    /**
     * The largest centred part of the picture with the given width-to-height ratio.
     */
    private fun crop(source: Bitmap, ratio: Float): Bitmap {
        val width = min(source.width.toFloat(), source.height * ratio).toInt()
        val height = min(source.height.toFloat(), source.width / ratio).toInt()
        return Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
    }
}
