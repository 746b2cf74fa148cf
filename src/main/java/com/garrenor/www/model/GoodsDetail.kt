/*
 * Gson-mapped bundle of one Goods, its gallery strings and an Expressage.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class GoodsDetail(@SerializedName("goods")var goods:Goods, @SerializedName("gallery")var gallery:List<String>, @SerializedName("expressage")var expressage: Expressage)
