/*
 * Shows a camera preview that decodes barcodes and reports the result to the presenter. Scanning
 * accepts every ZXing BarcodeFormat with autofocus on, and the toolbar's navigation button goes
 * back. The camera resumes when the screen is shown and pauses when it is hidden.
 */
package com.elberex.core.screens.barcode

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.screens.android.screen.base.AndroidView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.camera.CameraSettings

class BarCodeView : AndroidView<BarCodePresenter>() {
    private val toolbarLazy = bind<Toolbar>(R.id.toolbar)
    private val toolbar get() = toolbarLazy.value

    private val cameraViewLazy = bind<BarcodeView>(R.id.camera_view)
    private val cameraView get() = cameraViewLazy.value

    override fun getLayoutId() = R.layout.screen_barcode_scanner

    override fun bindView(view: View) {
        toolbar.setNavigationOnClickListener { presenter.back() }

        val formats = BarcodeFormat.values().toList()
        cameraView.decoderFactory = DefaultDecoderFactory(formats)

        val cameraSettings = CameraSettings()
        cameraSettings.isAutoFocusEnabled = true
        cameraView.cameraSettings = cameraSettings

        // Decoding is stopped after the first result, so one scan yields one callback to the
        // presenter.
        cameraView.decodeContinuous {
            presenter.onBarCodeDetected(it.text)
            cameraView.stopDecoding()
        }
    }

    override fun showed() {
        super.showed()
        cameraView.resume()
    }

    override fun hided() {
        super.hided()
        cameraView.pause()
    }
}
