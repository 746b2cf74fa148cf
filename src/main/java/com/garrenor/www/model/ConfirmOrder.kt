/*
 * Order-confirmation payload from JSON: delivery address, per-store goods, amount totals and
 * chosen coupons.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * The coupon ids, coupon total and address can be replaced after parsing, since they are var.
 */
data class ConfirmOrder(
        @SerializedName("has_default_address") var hasDefaultAddress: Boolean,
        @SerializedName("address") var address: Address,
        @SerializedName("data") val data: List<Store>,
        @SerializedName("amounts") val amounts: Double,
        @SerializedName("shipping") val shipping: Boolean,
        @SerializedName("bonusListId") var bonusListId: MutableList<Int>,              //优惠券id
        @SerializedName("totalDiscount") var totalDiscount: Double              //优惠券金额
)
