/*
 * Gson-mapped trio of strings whose snake_case JSON keys fill camelCase properties.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class HomeCate(@SerializedName("cate_id")var cateId:String, @SerializedName("cate_name")var cateName:String, @SerializedName("cate_img")var cateImg:String)
