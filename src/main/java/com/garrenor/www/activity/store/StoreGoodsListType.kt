package com.garrenor.www.activity.store

import com.google.gson.reflect.TypeToken
import com.garrenor.www.model.GoodsList

/**
 * A concrete subclass keeps GoodsList as the type argument; the fragment passes the type of an instance
 * with the JSON.
 */
class StoreGoodsListType : TypeToken<GoodsList>()
