/*
 * Holds one shipping option from JSON, mapping expressage and expressage_tax onto Double
 * properties next to the shipping id and name.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Shipping(@SerializedName("shipping_id")
                    val shippingId: Int,
                    @SerializedName("shipping_name")
                    val shippingName: String,
                    @SerializedName("expressage")
                    val expressage: Double,
                    @SerializedName("expressage_tax")
                    val expressageTax: Double)
