/*
 * Builds the app's folder paths under external storage and creates the root and images folders,
 * but only while storage is mounted.
 */
package com.garrenor.www.helper

import android.os.Environment
import java.io.File

object AppStorage {
    private val rootDir: String = Environment.getExternalStorageDirectory().toString() + "/113m"
    val imageDir: String = rootDir + "/images"

    fun isSdCardMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    fun createDirs() {
        if (isSdCardMounted()) {
            var dir = File(rootDir)
            // mkdir creates one level only, so the root must exist before images.
            if (!dir.exists()) dir.mkdir()
            dir = File(imageDir)
            if (!dir.exists()) dir.mkdir()
        }
    }
}
