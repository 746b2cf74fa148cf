/*
 * Hashes strings over their UTF-8 bytes, with either a named MessageDigest algorithm or
 * HMAC-SHA256, and returns the result as lowercase hex.
 */
package com.garrenor.www.helper

import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HashUtils {

    fun digest(str: String, type: String): String {
        val messageDigest = MessageDigest.getInstance(type)
        messageDigest.update(str.toByteArray())
        return toHexString(messageDigest.digest())
    }


    fun hmacSha256(str: String, secret: String): String {
        val mac = Mac.getInstance("HmacSHA256")

        val secretKey = SecretKeySpec(secret.toByteArray(), "HmacSHA256")
        mac.init(secretKey)

        val digest = mac.doFinal(str.toByteArray())
        return toHexString(digest)
    }

    private fun toHexString(bytes: ByteArray): String {
        var sign = ""
        for (b in bytes) {
            // Masking with 0xFF turns negative bytes into 0..255, and single digits get a leading
            // zero: byte -1 gives "ff" and byte 10 gives "0a", so the output has two chars per
            // byte.
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length == 1) {
                sign += "0"
            }

            sign += hex
        }
        return sign
    }

}
