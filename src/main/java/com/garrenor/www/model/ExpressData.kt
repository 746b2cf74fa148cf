/*
 * Holds one immutable pair of time and context strings.
 */
package com.garrenor.www.model

data class ExpressData (val time:String,val context:String)
