/*
 * Wraps one past search term, read from the goods_name JSON key.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class SearchHistory(@SerializedName("goods_name") var goodsName: String)
