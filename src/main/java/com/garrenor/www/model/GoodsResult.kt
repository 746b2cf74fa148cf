/*
 * Gson-mapped record of four strings, where the JSON key cate_id fills cateId.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class GoodsResult(@SerializedName("type")var type:String, @SerializedName("keyword")var keyword:String, @SerializedName("cate_id")var cateId:String, @SerializedName("count")var count:String)
