/*
 * Adds a currency prefix by module type (¥ for zh, MOP for hk, none otherwise) and rounds doubles
 * to two places.
 */
package com.garrenor.www.helper

import java.util.Locale

object PriceUtil {

    fun formatPrice(price: String): String {
        var newPrice = price
        when (LocaleHelper.getModuleType()) {
            "zh" -> newPrice = "¥" + price
            "hk" -> newPrice = "MOP" + price
        }
        return newPrice
    }

    /**
     * 保留小数点后两位
     */
    fun roundTo2Decimals(number: Double): Double {
        return String.format(Locale.US, "%.2f", number).toDouble()
    }
}
