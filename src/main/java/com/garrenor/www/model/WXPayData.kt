/*
 * Holds payment parameters that Gson reads from JSON; each SerializedName key matches its property
 * name exactly.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * All seven fields are read-only Strings, timeStamp included, so each keeps the text as received.
 */
data class WXPayData(
    @SerializedName("appId")
    val appId: String,
    @SerializedName("partnerId")
    val partnerId: String,
    @SerializedName("prepayId")
    val prepayId: String,
    @SerializedName("packageValue")
    val packageValue: String,
    @SerializedName("nonceStr")
    val nonceStr: String,
    @SerializedName("timeStamp")
    val timeStamp: String,
    @SerializedName("sign")
    val sign: String
)
