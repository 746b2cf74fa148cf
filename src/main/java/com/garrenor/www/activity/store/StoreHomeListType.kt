package com.garrenor.www.activity.store

import com.a.a.c.a_2
import com.garrenor.www.model.GoodsList

/**
 * A concrete subclass keeps GoodsList as the type argument; the fragment passes b() of an instance
 * with the JSON.
 */
class StoreHomeListType : a_2<GoodsList>()
