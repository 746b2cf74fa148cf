package com.garrenor.www.activity.user.bonus

import com.garrenor.www.model.Bonus

/**
 * Its type supplies List<Bonus> as the target type when BonusNotUseFragment reads the list.
 */
internal class BonusNotUseListType : com.google.gson.reflect.TypeToken<List<Bonus>>()
