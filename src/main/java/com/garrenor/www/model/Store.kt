package com.garrenor.www.model

import com.a.a.a.c_2

/**
 * Mutable fields such as totalPrice, isCheck, remark and the three indexes feed equals and
 * hashCode, so changing them changes equality. bonusIndex defaults to -1, unlike shippingIndex and
 * locationIndex at 0. remark has no default and must always be passed.
 */
data class Store(
        @c_2(a = "store_id")
        val storeId: Int,
        @c_2(a = "store_name")
        val storeName: String,
        @c_2(a = "suffix")
        val suffix: String,
        @c_2(a = "logo")
        val logo: String,
        @c_2(a = "add_time")
        val addTime: String,
        @c_2(a = "is_like")
        val isLike: Boolean,
        @c_2(a = "is_self_support")
        val isSelfSupport: Boolean,
        @c_2(a = "goods_list")
        val goodsList: List<OrderGoods>,
        @c_2(a = "sale_list")
        val saleList: List<Sale>,
        @c_2(a = "bonuses")
        val bonusList: List<Bonus>,
        @c_2(a = "delivery")
        val delivery: List<Shipping>,
        @c_2(a = "location")
        val location: List<Location>,
        @c_2(a = "tax")
        val tax: Double,
        @c_2(a = "total_price")
        var totalPrice: Double,
        @c_2(a = "total_sale")
        val totalSale: String,
        @c_2(a = "is_checked")
        var isCheck: Boolean = false,
        @c_2(a = "shipping_index")
        var shippingIndex: Int = 0,
        @c_2(a = "location_index")
        var locationIndex: Int = 0,
        @c_2(a = "remark")
        var remark: String,
        @c_2(a = "bonus_index")
        var bonusIndex: Int = -1
)
