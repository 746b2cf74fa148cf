package com.garrenor.www.activity.user.bonus

import com.garrenor.www.model.Bonus

/**
 * Its type supplies List<Bonus> as the target type when BonusGetFragment reads the list.
 */
internal class BonusGetListType : com.google.gson.reflect.TypeToken<List<Bonus>>()
