package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * Only count is var; the store list and disable_goods_list are changed in place by the cart screen.
 */
data class Car(
    @SerializedName("count") var count: Int,
    @SerializedName("data") val data: MutableList<Store>,
    @SerializedName("disable_goods_list") val disableGoodsList: MutableList<DisableGoods>
)
