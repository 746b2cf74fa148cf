/*
 * Gson-mapped pair of an integer shipping field and a double price.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Expressage(@SerializedName("shipping")var shipping:Int, @SerializedName("price")var price:Double)
