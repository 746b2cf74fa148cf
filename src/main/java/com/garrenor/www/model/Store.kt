/*
 * Holds one store's data parsed by Gson, mapping each snake_case JSON key to a Kotlin property. It
 * nests lists of goods, sales, bonuses, delivery and locations. The var fields can be changed
 * after parsing, while the others stay fixed.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin defaults (false, 0 and -1 for bonusIndex) apply only when the constructor is called
 * directly. The class has no no-arg constructor, so when Gson builds it and a key is missing, the
 * field keeps the JVM default (0, false or null).
 */
data class Store(
        @SerializedName("store_id")
        val storeId: Int,
        @SerializedName("store_name")
        val storeName: String,
        @SerializedName("suffix")
        val suffix: String,
        @SerializedName("logo")
        val logo: String,
        @SerializedName("add_time")
        val addTime: String,
        @SerializedName("is_like")
        val isLike: Boolean,
        @SerializedName("is_self_support")
        val isSelfSupport: Boolean,
        @SerializedName("goods_list")
        val goodsList: MutableList<OrderGoods>,
        @SerializedName("sale_list")
        val saleList: List<Sale>,
        @SerializedName("bonuses")
        val bonusList: List<Bonus>,
        @SerializedName("delivery")
        val delivery: List<Shipping>,
        @SerializedName("location")
        val location: List<Location>,
        @SerializedName("tax")
        val tax: Double,
        @SerializedName("total_price")
        var totalPrice: Double,
        @SerializedName("total_sale")
        val totalSale: String,
        @SerializedName("is_checked")
        var isCheck: Boolean = false,
        @SerializedName("shipping_index")
        var shippingIndex: Int = 0,
        @SerializedName("location_index")
        var locationIndex: Int = 0,
        @SerializedName("remark")
        var remark: String,
        @SerializedName("bonus_index")
        var bonusIndex: Int = -1
)
