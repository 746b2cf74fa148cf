/*
 * Shows the same bottom sheet layout as AddToCarDialog, but its button buys at once instead of
 * calling the server. initView takes the product fields and the quantity limit from intent extras.
 * On confirm, the id and chosen count are packed into a JSON "param" extra, ConfirmOrderActivity
 * is started with it, and this dialog finishes.
 */
package com.garrenor.www.activity.goods

import android.view.Gravity
import android.view.View
import com.google.gson.Gson
import com.garrenor.www.R
import com.garrenor.www.activity.order.ConfirmOrderActivity
import com.garrenor.www.base.BaseDialog
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.model.ConfirmOrderGoods
import com.garrenor.www.widget.IncrementView
import kotlinx.android.synthetic.main.dialog_confirm_goods.*

class ConfirmGoodsDialog : BaseDialog() {
    private var goodsId = 0
    private var goodsNumber = 0

    override fun getLayoutId() = R.layout.dialog_confirm_goods

    override fun initView() {

        val gid = intent.getStringExtra("goods_id")
        // A non-numeric id such as "12a" makes toInt throw, and an absent one leaves goodsId at 0.
        if (gid != null) { goodsId = gid.toInt() }
        goodsNumber = intent.getIntExtra("goods_number", 0)

        setWindowSize(1f, 0.45f, Gravity.BOTTOM)
        dialog_confirm_goods_close.setOnClickListener(this)
        dialog_confirm_goods_confirm_btn.setOnClickListener(this)
        // With no "goods_number" extra the limit is 0.
        dialog_confirm_goods_incrementview.setMax(goodsNumber)
        dialog_confirm_goods_incrementview.setOnNumberChangeListener(NumberListener())
        dialog_confirm_goods_confirm_btn.text = getString(R.string.goods_buy_now)
        dialog_confirm_goods_sn.text = intent.getStringExtra("goods_sn")
        dialog_confirm_goods_price.text = PriceUtil.formatPrice(intent.getStringExtra("goods_price"))
        ImageLoader.getInstance().displayImage(intent.getStringExtra("goods_thumb"), dialog_confirm_goods_img, ImageLoader.getDefaultOptions())
    }

    override fun onClick(v: View?) {
        if (v == dialog_confirm_goods_close) {
            finish()
            overridePendingTransition(0, R.anim.dialog_out)
        } else if (v == dialog_confirm_goods_confirm_btn) {
            // Same payload shape as the cart request: a one-element JSON list of ConfirmOrderGoods
            // under the key "param", handed to ActivityNavigator.startActivity.
            val data = mapOf("param" to Gson().toJson(listOf(ConfirmOrderGoods(goodsId, dialog_confirm_goods_incrementview.getCount()))))
            ActivityNavigator.startActivity(this, ConfirmOrderActivity::class.java, data)
            // Finishes without the dialog_out transition that the close button uses.
            finish()
        }
    }

    internal class NumberListener : IncrementView.OnNumberChangeListener {
        override fun onIncrease(num: Int) {}
        override fun onDecrease(num: Int) {}
    }
}
