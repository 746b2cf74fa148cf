/*
 * Builds a row for an item that cannot be bought by inflating its layout into itself and exposing
 * the image, name and tips views for the caller to fill.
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

class CarGoodsDisableView : LinearLayout {
    lateinit var goodsImage: ImageView
    lateinit var goodsName: TextView
    lateinit var tips: TextView
    /**
     * Stored before initViews runs, because inflation in initViews needs it.
     */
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

        // Passing this as root attaches the layout's children to this view, so the lookups below
        // search those children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_disable_goods, this)
        goodsImage = view.findViewById<View>(R.id.view_car_disable_goods_img) as ImageView
        goodsName = view.findViewById<View>(R.id.view_car_disable_goods_name) as TextView
        tips = view.findViewById<View>(R.id.view_car_disable_goods_tips) as TextView
    }

}
