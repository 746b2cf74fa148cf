/*
 * Pairs a goods id with a quantity; the goods_number key fills the property named number.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class ConfirmOrderGoods(
    @SerializedName("goods_id") val goodsId: Int,
    @SerializedName("goods_number") val number: Int
)
