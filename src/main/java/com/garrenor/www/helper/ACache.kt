package com.garrenor.www.helper

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Key/value cache kept on disk, one file per key under the app's cache directory, so values
 * outlive the process.
 */
class ACache private constructor(private val dir: File) {

    companion object {
        private val caches = mutableMapOf<String, ACache>()

        @Synchronized
        fun get(context: Context): ACache {
            val dir = File(context.cacheDir, "ACache")
            if (!dir.exists()) dir.mkdirs()
            return caches.getOrPut(dir.absolutePath) { ACache(dir) }
        }
    }

    private fun file(key: String) = File(dir, key.hashCode().toString())

    /**
     * A null value leaves nothing stored under key.
     */
    fun put(key: String, value: String?) {
        if (value == null) remove(key) else file(key).writeText(value)
    }

    /**
     * null when nothing is stored under key.
     */
    fun getAsString(key: String): String? {
        val file = file(key)
        return if (file.exists()) file.readText() else null
    }

    /** A String is Serializable too: this keeps it stored as text. */
    @JvmName("putText")
    fun put(key: String, value: String) = put(key, value as String?)

    fun put(key: String, value: Serializable) {
        ObjectOutputStream(file(key).outputStream()).use { it.writeObject(value) }
    }

    fun getAsObject(key: String): Any? {
        val file = file(key)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(file.inputStream()).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }

    fun remove(key: String): Boolean {
        return file(key).delete()
    }
}
