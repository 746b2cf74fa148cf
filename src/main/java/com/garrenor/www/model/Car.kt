package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * Only count is var; the store list and disable_goods_list stay fixed after parsing.
 */
data class Car(
    @SerializedName("count") var count: Int,
    @SerializedName("data") val data: List<Store>,
    @SerializedName("disable_goods_list") val disableGoodsList: List<DisableGoods>
)
