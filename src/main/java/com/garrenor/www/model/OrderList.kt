/*
 * One page of Order results, plus a flag for whether more pages exist.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class OrderList(
        @SerializedName("data") val data: List<Order>,
        @SerializedName("hasNextPage") val hasNextPage: Boolean
)
