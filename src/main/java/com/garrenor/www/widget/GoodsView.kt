/*
 * Builds a read-only goods row by inflating its layout into itself and binding the image, name,
 * price, count and tax views to public fields for the caller to fill. It has no checkbox, stepper
 * or edit mode, so each field keeps the visibility the layout gives it unless a caller changes it.
 */
package com.garrenor.www.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garrenor.www.R

class GoodsView : LinearLayout {

    lateinit var goodsImage: ImageView
    lateinit var goodsName: TextView
    lateinit var goodsPrice: TextView
    lateinit var goodsCount: TextView
    lateinit var goodsTax: TextView
    lateinit var goodsTaxLayout: LinearLayout

    private lateinit var context: Context

    constructor(mContext: Context) : super(mContext) {
        this.context = mContext
        initViews()
    }

    constructor(mContext: Context, attributeSet: AttributeSet) : super(mContext, attributeSet) {
        this.context = mContext
        initViews()
    }

    private fun initViews() {

        val view = LayoutInflater.from(context).inflate(R.layout.view_goods, this)

        goodsImage = view.findViewById<View>(R.id.view_goods_img) as ImageView
        goodsName = view.findViewById<View>(R.id.view_goods_name) as TextView
        goodsPrice = view.findViewById<View>(R.id.view_goods_price) as TextView
        goodsCount = view.findViewById<View>(R.id.view_goods_count) as TextView
        goodsTax = view.findViewById<View>(R.id.view_goods_tax) as TextView
        // Bound apart from goodsTax, so the whole tax block can be hidden or shown as one unit.
        goodsTaxLayout = view.findViewById<View>(R.id.view_goods_tax_layout) as LinearLayout
    }
}
