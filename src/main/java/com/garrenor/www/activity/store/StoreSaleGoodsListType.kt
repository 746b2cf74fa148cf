/*
 * A Gson TypeToken that lets StoreSaleFragment parse responses as GoodsList.
 */
package com.garrenor.www.activity.store

import com.google.gson.reflect.TypeToken
import com.garrenor.www.model.GoodsList

class StoreSaleGoodsListType : TypeToken<GoodsList>() {
}
