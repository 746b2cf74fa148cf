/*
 * Gson-mapped page of Goods with a next-page flag and Brand list.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class GoodsList(@SerializedName("data")var data:List<Goods>, @SerializedName("hasNextPage")var hasNextPage:Boolean, @SerializedName("brand")var brand:List<Brand>)
