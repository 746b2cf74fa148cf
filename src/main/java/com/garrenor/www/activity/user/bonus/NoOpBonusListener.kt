/*
 * A tap handler for BonusAdapter rows that ignores every bonus.
 */
package com.garrenor.www.activity.user.bonus

import com.garrenor.www.model.Bonus

object NoOpBonusListener : Function1<Bonus, Unit> {
    override fun invoke(bonus: Bonus) {}
}
