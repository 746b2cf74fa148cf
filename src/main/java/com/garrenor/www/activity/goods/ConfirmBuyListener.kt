/*
 * Opens the order confirmation screen for this goods with the count from the confirm dialog. The
 * count is passed as a "param" JSON list of one ConfirmOrderGoods, the same shape the cart request
 * sends.
 */
package com.garrenor.www.activity.goods

import android.view.View
import com.google.gson.Gson
import com.garrenor.www.AppResources
import com.garrenor.www.activity.order.ConfirmOrderActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.model.ConfirmOrderGoods
import com.garrenor.www.model.Goods
import com.garrenor.www.widget.IncrementView
import com.vondear.rxtools.view.dialog.RxDialogSure

class ConfirmBuyListener(private val goods: Goods, private val dialog: RxDialogSure, private val activity: GoodsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityNavigator.startActivity(activity, ConfirmOrderActivity::class.java,
            mapOf(
                "param" to Gson().toJson(listOf(
                        ConfirmOrderGoods(goods.goodsId.toInt(),
                                dialog.findViewById<IncrementView>(AppResources.ViewId.dialog_confirm_goods_incrementview).getCount()
                        )
                ))
            )
        )
        // The dialog is dismissed after the start call, so the count has already been read from
        // its stepper.
        dialog.dismiss()
    }
}
