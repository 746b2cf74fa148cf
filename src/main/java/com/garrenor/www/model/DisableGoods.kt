/*
 * One entry of the cart's disable_goods_list; its goods_id is a String, unlike other models' Int
 * ids.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class DisableGoods(
    @SerializedName("goods_id") val goodsId: String,
    @SerializedName("goods_name") val goodsName: String,
    @SerializedName("goods_img") val goodsImg: String,
    @SerializedName("status") val status: Int
)
