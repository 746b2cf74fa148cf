/*
 * Lets the user filter goods by price range and brand in a panel on the right edge, then returns
 * the choice as an activity result. initView restores any prices passed in, fills a three-column
 * brand grid from App.brands and scrolls the panel 20 pixels down. The finish button collects both
 * prices and the checked brand ids and closes with them as extras. Reset clears the inputs and
 * leaves the panel open.
 */
package com.garrenor.www.activity.goods

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.garrenor.www.App
import com.garrenor.www.R
import com.garrenor.www.adapter.BrandAdapter
import com.garrenor.www.base.BaseDialog
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.ScrollGridLayoutManager
import kotlinx.android.synthetic.main.dialog_goods_selector.*

class GoodsSelectorDialog : BaseDialog() {

    private lateinit var brandAdapter: BrandAdapter
    private val spanCount = 3
    private val spacing = 12

    override fun getLayoutId() = R.layout.dialog_goods_selector

    override fun initView() {
        // 85% of the window width, full height, docked to the right.
        setWindowSize(0.85f, 1f, Gravity.RIGHT)
        dialog_goods_reset.setOnClickListener(this)
        dialog_goods_finish.setOnClickListener(this)
        KeyboardHelper.hideKeyboard(this)
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.setOnClickListener { KeyboardHelper.hideKeyboard(this@GoodsSelectorDialog) }
        brandAdapter = BrandAdapter(App.brands) {}
        val minPrice = intent.extras.getString("minPrice")
        // A missing extra or "0" leaves the field empty so that its hint shows.
        if (minPrice != null && minPrice != "0") {
            dialog_goods_min_price.setText(minPrice)
        }
        val maxPrice = intent.extras.getString("maxPrice")
        if (maxPrice != null && maxPrice != "0") {
            dialog_goods_max_price.setText(maxPrice)
        }
        DebugLog.log(TAG, "${App.brands}")
        val scrollManager = ScrollGridLayoutManager(this, spanCount)
        scrollManager.scrollEnabled = false
        dialog_goods_brand_rv.layoutManager = scrollManager
        dialog_goods_brand_rv.addItemDecoration(BrandAdapter.SpaceItemDecoration(spacing))
        dialog_goods_brand_rv.adapter = brandAdapter
        dialog_goods_scrollview.smoothScrollTo(0, 20)
    }

    override fun onClick(v: View?) {
        if (v == dialog_goods_finish) {
            val minPrice = dialog_goods_min_price.text.trim().toString()

            val maxPrice = dialog_goods_max_price.text.trim().toString()
            // An empty minimum or maximum is sent as "0", which this dialog reads back as unset.
            val min = if (minPrice.isEmpty()) { "0" } else { minPrice }
            val intent = Intent()

            // Comma-separated ids of the checked brands, "0" when none
            var brands = ""
            for (id in brandAdapter.getCheckedIds()) {
                brands += "$id,"
            }
            // Drops the trailing comma: ids 3 and 7 build "3,7," and this turns it into "3,7".
            brands = if (brands.isNotEmpty()) { brands.substring(0, brands.length - 1) } else { "0" }

            intent.putExtra("brands", brands)
            intent.putExtra("minPrice", min)
            intent.putExtra("maxPrice", if (maxPrice.isEmpty()) "0" else maxPrice)
            // The result code is GoodsListActivity.getRequestCode(), so the caller has to match on that
            // value.
            setResult(GoodsListActivity.getRequestCode(), intent)
            finish()
        } else if (v == dialog_goods_reset) {
            dialog_goods_min_price.setText("")
            dialog_goods_max_price.setText("")
            // Only the inputs are cleared, and nothing is returned until finish is pressed.
            brandAdapter.uncheckAll()
        }
    }
}
