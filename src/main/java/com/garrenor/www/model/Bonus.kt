/*
 * Holds one bonus record from JSON; isCheck alone is mutable, for toggling after loading.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * If Gson meets no isCheck key, the field is still false, the JVM default for a boolean.
 */
data class Bonus(
    @SerializedName("id") val id:Int,
    @SerializedName("order_id") val orderId:Int,
    @SerializedName("name") val name:String,
    @SerializedName("image") val image:String,
    @SerializedName("type_name") val typeName:String,
    @SerializedName("amount") val amount:Double,
    @SerializedName("universal") val universal:Boolean,
    @SerializedName("isCheck") var isCheck:Boolean=false,
    @SerializedName("use_start_date") val useStartDate:String,
    @SerializedName("use_end_date") val useEndDate:String
)
