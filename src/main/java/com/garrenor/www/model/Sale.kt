/*
 * Maps one JSON sale entry; the activity_id key fills saleId, and the price stays a String.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Sale(
        @SerializedName("activity_id")
        val saleId: Int,
        @SerializedName("sale_title")
        val saleTitle: String,
        @SerializedName("sale_price")
        val salePrice: String
)
