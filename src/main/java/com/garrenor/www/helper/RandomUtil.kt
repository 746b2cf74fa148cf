/*
 * Draws random indexes and alphanumeric strings from one shared SecureRandom.
 */
package com.garrenor.www.helper

import java.security.SecureRandom

object RandomUtil {

    private val random = SecureRandom()

    private var CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"

    fun randomIndex(maxIndex: Int): Int {
        // Returns 0 to maxIndex inclusive; a negative maxIndex such as -3 gives nextInt(4)
        // negated, so -3 to 0.
        if (maxIndex < 0) {
            return -random.nextInt(-maxIndex + 1)
        }
        return random.nextInt(maxIndex + 1)
    }


    fun randomString(length: Int = 12): String {
        val ret = StringBuffer()
        val len = CHARS.length
        for (i in 0 until length) {
            // len - 1 is 61, so any of the 62 characters can be picked.
            ret.append(CHARS[randomIndex(len - 1)])
        }
        return ret.toString()
    }
}
