/*
 * Holds one activity record decoded by Gson, each property bound to its snake_case JSON key.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * Start and end times stay raw strings; nothing here parses them.
 */
data class ActivitySale(
    @SerializedName("act_id") val actId:Int,
    @SerializedName("act_name") val actName:String,
    @SerializedName("activity_label") val activityLabel:String,
    @SerializedName("act_type") val actType:Int,
    @SerializedName("activity_thumb") val activityThumb:String,
    @SerializedName("start_time") val startTime:String,
    @SerializedName("end_time") val endTime:String,
    @SerializedName("day") val day:Int,
    @SerializedName("hours") val hours:Double
)
