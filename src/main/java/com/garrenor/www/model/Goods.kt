package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * One goods item as lists and the goods page receive it. goodsNumber is the stock; flag and
 * fKuajing are numbers sent as strings; g_img and g_name are the country of origin's flag and name.
 */
data class Goods(
        @SerializedName("goods_id") val goodsId: String,
        @SerializedName("goods_name") val goodsName: String,
        @SerializedName("goods_sn") val goodsSn: String,
        @SerializedName("shop_price") val shopPrice: String,
        @SerializedName("market_price") val marketPrice: String,
        @SerializedName("goods_thumb") val goodsThumb: String,
        @SerializedName("goods_desc") val goodsDesc: String,
        @SerializedName("goods_number") val goodsNumber: Int,
        @SerializedName("is_on_sale") val isOnSale: Boolean,
        @SerializedName("is_like") var isLike: Boolean,
        @SerializedName("shop_id") val shopId: Int,
        @SerializedName("store_name") val storeName: String,
        @SerializedName("flag") val flag: String,
        @SerializedName("f_kuajing") val fKuajing: String,
        @SerializedName("favourable") val favourable: String,
        @SerializedName("origin") val origin: String,
        @SerializedName("g_img") val g_img: String,
        @SerializedName("g_name") val g_name: String
)
