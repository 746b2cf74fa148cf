/*
 * Reacts to a cart line's checkbox by storing the new state in App.car and in the row's goods
 * object, then syncing the store checkbox in parentView and recomputing the checked totals across
 * every store. The footer texts for total price, pay count and delete count are looked up under
 * the activity's content root and set only when found. A new instance is made on each bind in
 * CarGoodsAdapter, so its indices are the ones the row had when it was last bound.
 */
package com.garrenor.www.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.garrenor.www.App
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.model.OrderGoods

/**
 * 商品选择监听器
 */
class GoodsCheckListener(private val storeIndex: Int, private val goodsIndex: Int,
                         private val goods: OrderGoods,
                         private val parentView: View,
                         private val activity: Activity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        // 修改选择数据
        App.car.data[storeIndex].goodsList[goodsIndex].isCheck = checked
        goods.isCheck = checked
        // 判断是否要修改店铺选择框
        if (App.car.data[storeIndex].goodsList.all { it.isCheck }) {
            parentView.findViewById<CheckBox>(AppResources.ViewId.item_car_checkbox).tag = null
            parentView.findViewById<CheckBox>(AppResources.ViewId.item_car_checkbox).isChecked = true
        } else {
            // The tag is non-null only while isChecked is set to false here and is cleared right
            // after, so a listener on the store checkbox that reads the tag can tell this uncheck
            // from a user tap.
            parentView.findViewById<CheckBox>(AppResources.ViewId.item_car_checkbox).tag = "未选中全部的商品"
            parentView.findViewById<CheckBox>(AppResources.ViewId.item_car_checkbox).isChecked = false
        }
        parentView.findViewById<CheckBox>(AppResources.ViewId.item_car_checkbox).tag = null
        // 更新总数量和价格
        var accountCount = 0
        var totalPrice = 0.0
        // The count is of checked lines, not pieces: lines of 10.00×2 with unit tax 1.00 and
        // 5.00×1 with unit tax 0.50 give a count of 2 and a total of 27.50.
        App.car.data.forEach {
            it.goodsList.forEach {
                if (it.isCheck) {
                    accountCount++
                    totalPrice += (it.goodsPrice * it.goodsNumber) + (it.goodsTax * it.goodsNumber)
                }
            }
        }

        // The activity's root layout. If it is absent, the footer texts are skipped.
        val rootLayout = (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        rootLayout?.findViewById<TextView>(R.id.car_total_price)?.text = PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(totalPrice).toString())
        rootLayout?.findViewById<TextView>(R.id.car_pay_btn)?.text = activity.getString(R.string.car_pay) + "($accountCount)"
        rootLayout?.findViewById<TextView>(R.id.car_delete_goods_btn)?.text = activity.getString(R.string.car_delete_goods) + "($accountCount)"
    }
}
