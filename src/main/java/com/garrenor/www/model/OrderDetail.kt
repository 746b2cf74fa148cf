/*
 * Holds one order's full record, including ids, status codes, address and contact, shipping and
 * payment choices, fees, store and its OrderGoods lines.
 */
package com.garrenor.www.model

/**
 * Money amounts are Strings while ids, statuses and add_time are Ints, so callers must parse
 * amounts before doing arithmetic.
 */
data class OrderDetail(
        val order_id: Int,
        val order_sn: String,
        val order_status: Int,
        val shipping_status: Int,
        val pay_status: Int,
        val order_amount: String,
        val add_time: Int,
        val address: String,
        val mobile: String,
        val shipping_id: String,
        val shipping_name: String,
        val pay_id: Int,
        val pay_name: String,
        val goods_amount: String,
        val shipping_fee: String,
        val insure_fee: String,
        val pay_fee: String,
        val discount_all: String,
        val point_id: Int,
        val guang_shui: String,
        val store_id: Int,
        val store_name: String,
        val auto_delivery_time: String,
        val goods_list: List<OrderGoods>
)
