/*
 * Describes a region tree parsed from JSON; each Region holds its children under the child key, so
 * the nesting can go to any depth.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Region(@SerializedName("region_id")
                  var regionId: String,
                  @SerializedName("parent_id")
                  var parentId: String,
                  @SerializedName("region_name")
                  var regionName: String,
                  @SerializedName("child")
                  var child: List<Region>)
