/*
 * Describes one product line in an order, with Gson mapping snake_case JSON keys onto camelCase
 * properties.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * Only quantity and isCheck are var, so they can change after parsing; isCheck defaults to false.
 */
data class OrderGoods(
        @SerializedName("goods_id") val goodsId: String,
        @SerializedName("goods_name") val goodsName: String,
        @SerializedName("goods_img") val goodsImg: String,
        @SerializedName("goods_price") val goodsPrice: Double,
        @SerializedName("goods_number") var goodsNumber: Int,
        @SerializedName("stock") val stock: Int,
        @SerializedName("goods_tax") val goodsTax: Double,
        @SerializedName("is_checked") var isCheck: Boolean = false
)
