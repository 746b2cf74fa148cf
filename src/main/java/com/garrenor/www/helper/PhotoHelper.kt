/*
 * Launches camera, gallery and crop intents for images and tracks where the resulting file lives.
 * Camera and crop first create an empty timestamped JPEG under AppStorage.imageDir and pass its
 * URI as the output target. They then record that file's path in currentPhotoPath, so the path can
 * be read after the launched activity returns. getRealPathFromUri turns a returned content or file
 * URI back into a file path.
 */
package com.garrenor.www.helper

import android.app.Activity
import android.content.Context
import android.content.CursorLoader
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.garrenor.www.App
import java.io.File
import java.io.IOException

object PhotoHelper {

    /**
     * Each startCamera and startCrop call overwrites this, so only the latest target is kept.
     */
    var currentPhotoPath = ""

    fun createCaptureUri(): Uri {
        val storageDir = File(AppStorage.imageDir)
        try {
            if (!storageDir.exists()) storageDir.mkdirs()
        } catch (e: IOException) {
        }
        // Files are named by the current time in milliseconds. Two calls in the same millisecond
        // get the same name, and createNewFile then leaves the existing file in place.
        val path = AppStorage.imageDir + "/" + System.currentTimeMillis() + ".jpg"
        File(path).createNewFile()
        return getUriForPath(path)
    }

    fun getUriForPath(path: String): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(App.context.applicationContext, "com.garrenor.www.fileprovider", File(path))
        } else {
            Uri.fromFile(File(path))
        }
    }

    /**
     * On API 24 and up the argument is a content-URI path, not a file path, so its file name is
     * put under imageDir to rebuild one.
     */
    fun resolveCapturePath(path: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppStorage.imageDir + "/" + File(path).name
        } else {
            path
        }
    }

    fun startCamera(activity: Activity, requestCode: Int) {
        val uri = createCaptureUri()
        // The path is recorded before the camera is launched, and the camera writes to the file
        // behind uri.
        val capturePath = uri.path!!
        currentPhotoPath = resolveCapturePath(capturePath)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }

    fun startGalleryPick(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(Intent.createChooser(intent, ""), requestCode)
    }

    fun startCrop(activity: Activity, uri: Uri, outputX: Int, outputY: Int, requestCode: Int) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", outputX)
        intent.putExtra("outputY", outputY)
        intent.putExtra("scale", true)
        // The crop result goes to a fresh empty file, separate from the source uri, and
        // currentPhotoPath now points at that file.
        val capturePath = createCaptureUri().path!!
        currentPhotoPath = resolveCapturePath(capturePath)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(currentPhotoPath)))
        intent.putExtra("return-data", true)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        activity.startActivityForResult(intent, requestCode)
    }

    fun getRealPathFromUri(context: Context, contentUri: Uri): String {
        if (contentUri.scheme.toString().compareTo("content") == 0) {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val loader = CursorLoader(context, contentUri, proj, null, null, null)
            val cursor = loader.loadInBackground()
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } else if (contentUri.scheme.toString().compareTo("file") == 0) {
            return contentUri.toString().replace("file://", "")
        }
        return ""
    }
}
