/*
 * Holds one user's account and profile data, which Gson fills from JSON by matching each
 * SerializedName key rather than the Kotlin property name.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * Only sex, birthday, nickName, phoneF, mobilePhone and avatar are var and can be reassigned on an
 * instance; every other field is fixed once the object is built.
 */
data class User(
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("user_name")
    val userName: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("sex")
    var sex: Int,
    @SerializedName("birthday")
    var birthday: String,
    @SerializedName("pay_points")
    val payPoints: Int,
    @SerializedName("user_rank")
    val userRank: Int,
    @SerializedName("nick_name")
    var nickName: String,
    @SerializedName("phone_f")
    var phoneF: String,
    @SerializedName("mobile_phone")
    var mobilePhone: String,
    @SerializedName("avatar")
    var avatar: String,
    @SerializedName("member_code")
    val memberCode: String,
    @SerializedName("member_card_num")
    val memberCardNum: String,
    @SerializedName("rank_name")
    val rankName: String,
    @SerializedName("like_store_count")
    val likeStoreCount: String,
    @SerializedName("like_goods_count")
    val likeGoodsCount: String
)
