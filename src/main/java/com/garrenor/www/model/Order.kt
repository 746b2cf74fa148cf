/*
 * Holds one order as Gson reads it from JSON. Each property is bound to its JSON key by
 * @SerializedName rather than by its Kotlin name, so renaming a property keeps the mapping, while
 * editing an annotation string changes which key fills it. Line items arrive as a list of
 * OrderGoods, and the Express record is the only property whose Kotlin type allows null.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * The status codes and isVisible… flags are var, so they can be changed on an instance after
 * parsing. The other properties are fixed. Amounts and fees are kept as strings, except
 * "discount", which maps to the Double discountAll. The isVisible… flags use camelCase keys,
 * unlike the snake_case keys elsewhere. As a data class, equals and hashCode cover every
 * constructor property, mutable ones included.
 */
data class Order (
  @SerializedName("order_id")
  val orderId: Int,
  @SerializedName("order_sn")
  val orderSn: String,
  @SerializedName("order_status")
  var orderStatus: Int,
  @SerializedName("shipping_status")
  var shippingStatus: Int,
  @SerializedName("pay_status")
  var payStatus: Int,
  @SerializedName("order_amount")
  val orderAmount: String,
  @SerializedName("add_time")
  val addTime: String,
  @SerializedName("address")
  val address: String,
  @SerializedName("mobile")
  val mobile: String,
  @SerializedName("consignee")
  val consignee: String,
  @SerializedName("shipping_name")
  val shippingName: String,
  @SerializedName("pay_name")
  val payName: String,
  @SerializedName("goods_amount")
  val goodsAmount: String,
  @SerializedName("shipping_fee")
  val shippingFee: String,
  @SerializedName("insure_fee")
  val insureFee: String,
  @SerializedName("pay_fee")
  val payFee: String,
  @SerializedName("discount")
  val discountAll: Double,
  @SerializedName("point_id")
  val pointId: Int,
  @SerializedName("point_name")
  val pointName: String,
  @SerializedName("point_mobile")
  val pointMobile: String,
  @SerializedName("point_address")
  val pointAddress: String,
  @SerializedName("tax")
  val tax: String,
  @SerializedName("store_id")
  val storeId: Int,
  @SerializedName("store_name")
  val storeName: String,
  @SerializedName("goods_list")
  val goodsList: List<OrderGoods>,
  @SerializedName("invoice_no")
  val invoiceNo: String,
  @SerializedName("remark")
  val remark: String,
  @SerializedName("express")
  val express: Express?,
  @SerializedName("is_payment_after")
  val isPaymentAfter: Boolean,
  @SerializedName("is_by_self")
  val isBySelf: Boolean,
  @SerializedName("isVisibleExtendLayout")
  var isVisibleExtendLayout: Int,
  @SerializedName("isVisibleCancelBtn")
  var isVisibleCancelBtn: Int,
  @SerializedName("isVisibleConfirmBtn")
  var isVisibleConfirmBtn: Int,
  @SerializedName("isVisibleGoPayBtn")
  var isVisibleGoPayBtn: Int,
  @SerializedName("isVisibleExpressBtn")
  var isVisibleExpressBtn: Int,
  @SerializedName("isVisibleExtendBtn")
  var isVisibleExtendBtn: Int
)
