package com.elberex.core.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import javax.inject.Singleton

/**
 * Picks an image or file for an upload: camera, gallery or any document. The result comes back
 * to the activity's onActivityResult and is read with getActivityResult.
 */
@Singleton
class TakeImageHelper {

    private var photoUri: Uri? = null

    /**
     * Opens the camera; the photo is written to a file of the app's cache.
     */
    fun makePhoto(activity: Activity?) {
        activity ?: return
        val file = File(activity.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(activity, activity.packageName + AUTHORITY_SUFFIX, file)
        photoUri = uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    fun takePhoto(activity: Activity?) = makePhoto(activity)

    fun takeFromGallery(activity: Activity?) {
        activity ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, REQUEST_GALLERY)
    }

    fun takeFile(activity: Activity?) {
        activity ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, REQUEST_FILE)
    }

    fun takeFromFile(activity: Activity?) = takeFile(activity)

    /**
     * For one of this helper's requests, the camera photo's uri or the local path of what was
     * picked (content that is no file is copied into the cache), as the screens read it with File;
     * null for another request, a cancel or a pick without data.
     */
    fun getActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, intent: Intent?): String? {
        if (resultCode != Activity.RESULT_OK) return null
        return when (requestCode) {
            REQUEST_CAMERA -> photoUri?.toString().also { photoUri = null }
            REQUEST_GALLERY, REQUEST_FILE -> intent?.data?.let { FileUtils.getFile(activity ?: return null, it).path }
            else -> null
        }
    }

    /**
     * Opens a local file in an app the user chooses; editable lets that app change it.
     */
    fun startChooser(activity: Activity?, path: String?, editable: Boolean) {
        if (activity == null || path.isNullOrEmpty()) return
        val file = File(path)
        val uri = FileProvider.getUriForFile(activity, activity.packageName + AUTHORITY_SUFFIX, file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(path)) ?: "*/*"
        var flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        if (editable) flags = flags or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        val intent = Intent(if (editable) Intent.ACTION_EDIT else Intent.ACTION_VIEW)
            .setDataAndType(uri, type)
            .addFlags(flags)
        activity.startActivity(Intent.createChooser(intent, null).addFlags(flags))
    }

    private companion object {
        const val AUTHORITY_SUFFIX = ".provider"
        const val REQUEST_CAMERA = 7101
        const val REQUEST_GALLERY = 7102
        const val REQUEST_FILE = 7103
    }
}
