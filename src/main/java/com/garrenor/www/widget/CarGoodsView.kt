/*
 * Builds a cart item row and switches it between a display mode and an edit mode. Either
 * constructor inflates the layout and binds each child view to a public field, so callers fill the
 * image, name, price, count and tax directly. setCheckBox and setEditStatus only change state on
 * those bound views, so they depend on initViews having run, which both constructors ensure.
 */
package com.garrenor.www.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garrenor.www.R

class CarGoodsView : LinearLayout {

    lateinit var checkbox: CheckBox
    lateinit var incrementView: IncrementView
    lateinit var goodsImage: ImageView
    lateinit var goodsName: TextView
    lateinit var goodsPrice: TextView
    lateinit var goodsCount: TextView
    lateinit var goodsTax: TextView
    lateinit var goodsTaxLayout: LinearLayout
    lateinit var deleteLayout: LinearLayout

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

        val view = LayoutInflater.from(context).inflate(R.layout.view_car_goods, this)
        checkbox = view.findViewById<View>(R.id.view_car_checkbox) as CheckBox
        // The cast requires this element in the layout to be an IncrementView, otherwise
        // construction fails with a ClassCastException.
        incrementView = view.findViewById<View>(R.id.view_car_increment) as IncrementView
        goodsImage = view.findViewById<View>(R.id.view_car_goods_img) as ImageView
        goodsName = view.findViewById<View>(R.id.view_car_goods_name) as TextView
        goodsPrice = view.findViewById<View>(R.id.view_car_goods_price) as TextView
        goodsCount = view.findViewById<View>(R.id.view_car_goods_count) as TextView
        goodsTax = view.findViewById<View>(R.id.view_car_goods_tax) as TextView
        goodsTaxLayout = view.findViewById<View>(R.id.view_car_goods_tax_layout) as LinearLayout
        deleteLayout = view.findViewById<View>(R.id.view_car_delete_layout) as LinearLayout
    }

    fun setCheckBox(checked: Boolean) {
        checkbox.isChecked = checked
    }

    /**
     * Edit mode hides the name, count and tax block and shows the stepper and the delete block.
     * False reverses all five visibilities, so calling it again with the opposite flag fully
     * restores the row.
     */
    fun setEditStatus(isEdit: Boolean) {
        if (isEdit) {
            goodsName.visibility = View.GONE
            incrementView.visibility = View.VISIBLE
            goodsCount.visibility = View.GONE
            goodsTaxLayout.visibility = View.GONE
            deleteLayout.visibility = View.VISIBLE
        } else {
            goodsName.visibility = View.VISIBLE
            incrementView.visibility = View.GONE
            goodsCount.visibility = View.VISIBLE
            goodsTaxLayout.visibility = View.VISIBLE
            deleteLayout.visibility = View.GONE
        }
    }
}
