/*
 * Gson maps each JSON key named in @SerializedName onto one payment record: an integer id plus
 * three boolean flags.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Payment(@SerializedName("pay_id")
                   val payId: Int,
                   @SerializedName("alipay")
                   val alipay: Boolean,
                   @SerializedName("wxpay")
                   val wxpay: Boolean,
                   @SerializedName("afterpay")
                   val afterpay: Boolean)
