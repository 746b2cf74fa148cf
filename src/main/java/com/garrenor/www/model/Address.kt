/*
 * Carries one address record decoded by Gson; @SerializedName ties each property to its JSON key,
 * so properties can be renamed without changing the JSON.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * Every ID is a string, and fullAddress sits beside the separate parts with nothing here keeping
 * them consistent.
 */
data class Address(
    @SerializedName("address_id") val addressId:String,
    @SerializedName("consignee") val consignee:String,
    @SerializedName("mobile") val mobile:String,
    @SerializedName("user_number") val userNumber:String,
    @SerializedName("id_card_z_img") val idCardZImg:String,
    @SerializedName("id_card_f_img") val idCardFImg:String,
    @SerializedName("province_id") val provinceId:String,
    @SerializedName("city_id") val cityId:String,
    @SerializedName("district_id") val districtId:String,
    @SerializedName("province_name") val provinceName:String,
    @SerializedName("city_name") val cityName:String,
    @SerializedName("district_name") val districtName:String,
    @SerializedName("address") val address:String,
    @SerializedName("full_address") val fullAddress:String,
    @SerializedName("default") val default:Boolean
)
